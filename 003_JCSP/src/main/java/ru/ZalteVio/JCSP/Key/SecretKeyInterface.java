/*
 * Symmetric key spec declaring in-place encrypt and decrypt over byte arrays, length queries for
 * sizing buffers, IV and parameter setters, wrapping of other secret keys, derivation from seeds,
 * and accessors for mode, padding and mix mode. The same int[] flags array type is passed to
 * imita, encrypt and decrypt.
 */
package ru.ZalteVio.JCSP.Key;

import java.security.InvalidKeyException;
import java.security.KeyManagementException;

import javax.crypto.ShortBufferException;

import ru.ZalteVio.JCP.params.CryptParamsInterface;
import ru.ZalteVio.JCSP.MSCAPI.g;

@SuppressWarnings({"UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR", "unused"})
public interface SecretKeyInterface extends KeyInterface {
    int CRYPT_DIRECTION = 3;
    int MODE_CRYPT_INTERVAL = 4;
    // The offset equals the interval, so both are 4.
    int MODE_CRYPT_OFFSET = MODE_CRYPT_INTERVAL;
    // 0xF shifted left by 4 gives 0xF0, a four-bit field in bits 4 through 7 of an int.
    int MODE_CRYPT_MASK = (0xF << MODE_CRYPT_OFFSET);


    void imita(int flags[], CryptParamsInterface params) throws InvalidKeyException;

    void imita(int flags[], byte val[], int from, int to, CryptParamsInterface params) throws InvalidKeyException;

    void encrypt(byte[] val, int flags[], boolean isMore) throws InvalidKeyException, ShortBufferException;

    void decrypt(byte[] val, int flags[], boolean isMore) throws InvalidKeyException, ShortBufferException;

    // Lets callers size output before encrypt or decrypt, which can throw ShortBufferException on
    // a buffer that is too small.
    int encryptLength(int size, boolean isMore) throws InvalidKeyException;

    int decryptLength(int size, boolean isMore) throws InvalidKeyException;

    byte[] getIV() throws InvalidKeyException;

    void setIV(byte iv[]) throws InvalidKeyException;

    void setParams(CryptParamsInterface params);

    byte[] wrap(SecretKeyInterface key) throws InvalidKeyException;

    // Takes a byte array of the kind wrap returns and yields a new SecretKeyInterface.
    SecretKeyInterface unwrap(byte[] key) throws InvalidKeyException, KeyManagementException;

    void changeKey() throws InvalidKeyException;

    // The returned MasterKeyInterface exposes the hash methods used for further derivation.
    MasterKeyInterface preHashMaster(byte seed1[], byte seed2[]) throws InvalidKeyException, KeyManagementException;

    void methodGOSTR3411PRF(byte key[][], byte from[]) throws InvalidKeyException;

    void diversKey(byte from[]) throws InvalidKeyException;

    // Redeclared from Object so clone is public and callable through this interface type.
    Object clone() throws CloneNotSupportedException;

    int getEncryptMode();

    void setEncryptMode(int mode);

    int getPadding();

    void setPadding(int pad);

    boolean getMixMode();

    void setMixMode(boolean flag);

    g makeNewHash(byte seed[]) throws InvalidKeyException;
}
