package com.squareup.a.a.c;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okio.Sink;
import okio.Source;

/**
 * Methods that return a Source or Sink declare only FileNotFoundException; rename, delete
 * and deleteContents may throw any IOException.
 */
public interface a
{

    public abstract Source source(File file)
        throws FileNotFoundException;

    public abstract void rename(File from, File to)
        throws IOException;

    public abstract Sink sink(File file)
        throws FileNotFoundException;

    public abstract Sink appendingSink(File file)
        throws FileNotFoundException;

    public abstract void delete(File file)
        throws IOException;

    public abstract boolean exists(File file);

    public abstract long size(File file);

    public abstract void deleteContents(File file)
        throws IOException;

    public static final a a = new b();

}
