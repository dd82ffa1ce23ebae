package com.squareup.a.a.c;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okio.Sink;
import okio.Source;

/**
 * Methods that return a Source or Sink declare only FileNotFoundException; the two-file method, d
 * and g may throw any IOException.
 */
public interface a
{

    public abstract Source a(File file)
        throws FileNotFoundException;

    public abstract void a(File from, File to)
        throws IOException;

    public abstract Sink b(File file)
        throws FileNotFoundException;

    public abstract Sink c(File file)
        throws FileNotFoundException;

    public abstract void d(File file)
        throws IOException;

    public abstract boolean e(File file);

    public abstract long f(File file);

    public abstract void g(File file)
        throws IOException;

    public static final a a = new b();

}
