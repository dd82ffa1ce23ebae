/*
 * Checks lookups on one X.500 name: attribute names match in any case, a quoted value keeps its
 * comma, an escaped plus loses its backslash, a hex value stays in # form in lower case, and an
 * absent attribute gives null.
 */
package com.squareup.a.a.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.security.auth.x500.X500Principal;

import org.junit.Test;

public class DistinguishedNameTest
{
    @Test
    public void readsPlainEscapedQuotedAndHexValues()
    {
        a reader = new a(new X500Principal("CN=api.service.example, O=\"Acme, Inc\", OU=R\\+D, L=#04036162FF"));
        assertEquals("api.service.example", reader.find("cn"));
        assertEquals("Acme, Inc", reader.find("O"));
        assertEquals("R+D", reader.find("ou"));
        assertEquals("#04036162ff", reader.find("l"));
        assertNull(reader.find("c"));
    }
}
