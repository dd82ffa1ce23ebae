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
        File file = new File(tmp.getRoot(), "new/dir/journal");
        write(fs.b(file), "abc");
        write(fs.c(file), "def");
        assertEquals("abcdef", Okio.buffer(fs.a(file)).readUtf8());
        assertEquals(6, fs.f(file));

        File target = new File(tmp.getRoot(), "target");
        write(fs.b(target), "old");
        fs.a(file, target);
        assertFalse(fs.e(file));
        assertEquals("abcdef", Okio.buffer(fs.a(target)).readUtf8());

        fs.d(target);
        fs.d(target);
        assertFalse(fs.e(target));
    }

    @Test
    public void deletesDirectoryContentsAndRefusesAFile() throws IOException
    {
        File dir = tmp.newFolder("cache");
        write(fs.b(new File(dir, "a/b/c")), "x");
        write(fs.b(new File(dir, "d")), "y");
        fs.g(dir);
        assertTrue(dir.exists());
        assertEquals(0, dir.list().length);
        try
        {
            fs.g(new File(dir, "missing"));
            fail();
        }
        catch (IOException expected)
        {
        }
    }
}
