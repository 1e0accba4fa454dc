package ru.ZalteVio.JCP.params;

/**
 * Stands in for the JCP library's CryptParamsInterface (a type only here).
 */
public interface CryptParamsInterface {
}
