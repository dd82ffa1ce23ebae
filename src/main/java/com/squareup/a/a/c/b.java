/*
 * Maps file operations onto java.io.File and okio: sources and sinks over files, rename, delete,
 * existence, size and recursive emptying of a folder. Failures that File reports only as a false
 * return are turned into IOExceptions that name the path.
 */
package com.squareup.a.a.c;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * The file system of java.io, with okio's sources and sinks.
 */
final class b implements a
{

    public final Source source(File file)
        throws FileNotFoundException
    {
        return Okio.source(file);
    }

    public final void rename(File from, File to)
        throws IOException
    {
        // Any existing target is removed first so the rename replaces it; if that removal fails,
        // it throws before from is touched.
        delete(to);
        if (!from.renameTo(to))
        {
            throw new IOException("failed to rename " + from + " to " + to);
        }
    }

    public final Sink sink(File file)
        throws FileNotFoundException
    {
        try
        {
            return Okio.sink(file);
        }
        catch (FileNotFoundException e)
        {
            // When opening fails, the parent folders are made and the open is retried once; a
            // second FileNotFoundException propagates to the caller. appendingSink follows the
            // same steps.
            file.getParentFile().mkdirs();
            return Okio.sink(file);
        }
    }

    public final Sink appendingSink(File file)
        throws FileNotFoundException
    {
        try
        {
            return Okio.appendingSink(file);
        }
        catch (FileNotFoundException e)
        {
            file.getParentFile().mkdirs();
            return Okio.appendingSink(file);
        }
    }

    public final void delete(File file)
        throws IOException
    {
        // Throws only when the file still exists after delete fails, so deleting a missing file
        // does nothing.
        if (!file.delete() && file.exists())
        {
            throw new IOException("failed to delete " + file);
        }
    }

    public final boolean exists(File file)
    {
        return file.exists();
    }

    public final long size(File file)
    {
        // length() gives 0 for a missing file.
        return file.length();
    }

    public final void deleteContents(File file)
        throws IOException
    {
        File[] files = file.listFiles();
        if (files == null)
        {
            throw new IOException("not a readable directory: " + file);
        }
        for (File f : files)
        {
            // Subfolders are emptied before their own delete. The first failure throws and leaves
            // the later entries in place.
            if (f.isDirectory())
            {
                deleteContents(f);
            }
            if (!f.delete())
            {
                throw new IOException("failed to delete " + f);
            }
        }
    }

}
