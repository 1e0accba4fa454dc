package ru.ZalteVio.JCP.params;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

/**
 * Stands in for the JCP library's GOST 28147-89 cipher spec: keeps the IV and the UKM.
 */
public class GostCipherSpecImpl implements AlgorithmParameterSpec {

    private final byte[] iv;

    private final Object uKM;

    public GostCipherSpecImpl(IvParameterSpec iv, ParamsInterface uKM) {
        this(iv.getIV(), (Object) uKM);
    }

    public GostCipherSpecImpl(byte[] iv, ParamsInterface uKM) {
        this(iv, (Object) uKM);
    }

    public GostCipherSpecImpl(byte[] iv, OID uKM) {
        this(iv, (Object) uKM);
    }

    private GostCipherSpecImpl(byte[] iv, Object uKM) {
        this.iv = iv;
        this.uKM = uKM;
    }
}
