/*
 * Public key spec that validates itself, checks a SignValue against data, and serializes via
 * encode, pairing with PrivateKeyInterface.signature.
 */
package ru.ZalteVio.JCSP.Key;

import java.security.InvalidAlgorithmParameterException;
import java.security.SignatureException;

import ru.ZalteVio.JCSP.Sign.SignValue;

public interface PublicKeyInterface extends KeyInterface {

    boolean checkPublic() throws InvalidAlgorithmParameterException;

    boolean verifySignature(SignValue signValue, byte[] data) throws SignatureException;

    byte[] encode();
}
