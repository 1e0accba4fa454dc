/*
 * Private key spec that can produce its matching public key, sign data into a SignValue, and
 * combine with a PublicKeyInterface and seed into a SecretKeyInterface.
 */
package ru.ZalteVio.JCSP.Key;

import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.SignatureException;

import ru.ZalteVio.JCSP.Sign.SignValue;

public interface PrivateKeyInterface extends KeyInterface {

    PublicKeyInterface generatePublic() throws InvalidKeyException;

    SignValue signature(byte[] data) throws SignatureException, InvalidKeyException;

    boolean isExportable();

    void setNotWriteAvailable();

    /**
     * The result is a SecretKeyInterface, so its output feeds the symmetric operations declared
     * there.
     */
    SecretKeyInterface doDHPhase(PublicKeyInterface publicKeyInterface, byte[] seed) throws InvalidKeyException, KeyManagementException;
}
