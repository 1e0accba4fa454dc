/*
 * Matches by name alone: a folder ending in ".x" passes too, while a name ending in a bare "x"
 * doesn't.
 */
package ru.ZalteVio.JCSP;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the "&lt;name&gt;.x" markers that Library leaves beside a library it couldn't delete.
 */
public class MarkerFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.getName().endsWith(".x");
    }
}
