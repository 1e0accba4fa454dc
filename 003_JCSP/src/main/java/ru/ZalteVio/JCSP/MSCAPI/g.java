package ru.ZalteVio.JCSP.MSCAPI;

/**
 * The hash object that MasterKeyInterface and SecretKeyInterface return (a type only here).
 */
public class g {
}
