/*
 * Runs the object held in a.a against real files in a JUnit temporary folder. One test writes,
 * appends, reads, sizes, renames and deletes a file; the other clears a directory tree and expects
 * an IOException for a path that does not exist. The write helper always closes its buffered sink,
 * which flushes Okio's buffer, so the text is in the file before the next step reads it.
 */
package com.squareup.a.a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final a fs = a.a;

    private void write(okio.Sink sink, String text) throws IOException
    {
        BufferedSink out = Okio.buffer(sink);
        out.writeUtf8(text);
        out.close();
    }

    @Test
    public void writesAppendsReadsRenamesAndDeletes() throws IOException
    {
        // Neither new nor new/dir exists yet, so this test also requires sink to create the
        // missing parent directories.
        File file = new File(tmp.getRoot(), "new/dir/journal");
        write(fs.sink(file), "abc");
        write(fs.appendingSink(file), "def");
        assertEquals("abcdef", Okio.buffer(fs.source(file)).readUtf8());
        assertEquals(6, fs.size(file));

        File target = new File(tmp.getRoot(), "target");
        write(fs.sink(target), "old");
        // target already holds "old", so rename must replace an existing file rather than fail.
        fs.rename(file, target);
        assertFalse(fs.exists(file));
        assertEquals("abcdef", Okio.buffer(fs.source(target)).readUtf8());

        fs.delete(target);
        // The second delete finds nothing to delete and must not throw.
        fs.delete(target);
        assertFalse(fs.exists(target));
    }

    @Test
    public void deletesDirectoryContentsAndRefusesAFile() throws IOException
    {
        File dir = tmp.newFolder("cache");
        write(fs.sink(new File(dir, "a/b/c")), "x");
        write(fs.sink(new File(dir, "d")), "y");
        fs.deleteContents(dir);
        assertTrue(dir.exists());
        assertEquals(0, dir.list().length);
        try
        {
            // A path that does not exist must raise IOException; reaching fail() means the call
            // returned normally.
            fs.deleteContents(new File(dir, "missing"));
            fail();
        }
        catch (IOException expected)
        {
        }
    }
}
