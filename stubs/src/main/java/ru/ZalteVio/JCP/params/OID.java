package ru.ZalteVio.JCP.params;

/**
 * Stands in for the JCP library's object identifier (a type only here).
 */
public class OID {
}
