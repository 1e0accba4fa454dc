/*
 * Cipher parameter spec pairing an IV, given as IvParameterSpec or bytes, with ParamsInterface or
 * OID parameters; each constructor only delegates to GostCipherSpecImpl.
 */
package ru.ZalteVio.JCSP.params;

import javax.crypto.spec.IvParameterSpec;

import ru.ZalteVio.JCP.params.GostCipherSpecImpl;
import ru.ZalteVio.JCP.params.OID;
import ru.ZalteVio.JCP.params.ParamsInterface;

/**
 * GOST 28147-89 cipher spec class.
 *
 */
@SuppressWarnings("unused")
public class GostCipherSpec
        extends GostCipherSpecImpl {

    public GostCipherSpec(IvParameterSpec iv, ParamsInterface uKM) { super(iv, uKM); }

    public GostCipherSpec(byte[] iv, ParamsInterface uKM) { super(iv, uKM); }

    public GostCipherSpec(byte[] iv, OID uKM) { super(iv, uKM); }

}
