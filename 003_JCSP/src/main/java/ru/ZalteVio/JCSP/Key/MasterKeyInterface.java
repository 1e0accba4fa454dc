/*
 * Master key spec that derives output from two byte-array inputs, as raw bytes or a g object,
 * failing with InvalidKeyException or KeyManagementException.
 */
package ru.ZalteVio.JCSP.Key;

import java.security.InvalidKeyException;
import java.security.KeyManagementException;

import ru.ZalteVio.JCSP.MSCAPI.g;

public interface MasterKeyInterface  extends KeyInterface {
    byte[] hashMasterForKeys(byte sql[], byte secRand[]) throws InvalidKeyException, KeyManagementException;
    g hHashMasterForKeys(byte sql[], byte secRand[]) throws InvalidKeyException, KeyManagementException;
    byte[] hashMasterForFinished(byte verDat[], byte backFinish[]) throws InvalidKeyException, KeyManagementException;
}
