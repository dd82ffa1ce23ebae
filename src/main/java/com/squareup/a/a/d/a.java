/*
 * Extracts one attribute value from a certificate principal's distinguished name by scanning its
 * RFC 2253 text left to right. find restarts the scan on a fresh char copy, then alternates
 * nextAttributeType with a value reader chosen by the first character: quoted, '#' hex or
 * unquoted. The helpers share cursor fields: c is the read position, d and e bound the current
 * token, f marks where a run of spaces began, and b is the text length. Value readers unescape by
 * writing characters back into the copy behind the cursor, so the copy is remade on each call.
 */
package com.squareup.a.a.d;

import javax.security.auth.x500.X500Principal;

// Reads attribute values from an RFC 2253 distinguished name.
final class a
{
    /**
     * Returns the first value whose type equals the argument ignoring case, or null when none
     * matches or the text ends after a type; malformed text throws IllegalStateException. Example:
     * on "CN=foo,O=bar", find("o") reads CN=foo, steps over the comma and returns bar.
     */
    public final String find(String attributeType)
    {
        c = 0;
        d = 0;
        e = 0;
        f = 0;
        g = a.toCharArray();
        String attrType = nextAttributeType();
        if (attrType == null)
        {
            return null;
        }
        do
        {
            String attrValue = "";
            // A type with '=' at the very end has no value, so the search ends with null.
            if (c == b)
            {
                return null;
            }
            valueParsed:
            switch (g[c])
            {
            case '"':
                c = c + 1;
                d = c;
                // e trails c, so each unescaped character is written leftward into the buffer and
                // the value is the compacted range d to e.
                e = d;
                while (c != b)
                {
                    if (g[c] == '"')
                    {
                        c = c + 1;
                        while (c < b && g[c] == ' ')
                        {
                            c = c + 1;
                        }
                        attrValue = new String(g, d, e - d);
                        break valueParsed;
                    }
                    if (g[c] == '\\')
                    {
                        g[e] = escapedChar();
                    } else
                    {
                        g[e] = g[c];
                    }
                    c = c + 1;
                    e = e + 1;
                }
                throw new IllegalStateException((new StringBuilder("Unexpected end of DN: ")).append(a).toString());

            case '#':
                attrValue = hexValue();
                break;

            // A separator right after '=' means an empty value, left as the empty string.
            case '+':
            case ',':
            case ';':
                break;

            default:
                attrValue = unquotedValue();
                break;
            }
            if (attributeType.equalsIgnoreCase(attrType))
            {
                return attrValue;
            }
            if (c >= b)
            {
                return null;
            }
            // Only a separator may follow a value; anything else, such as text after a closing
            // quote, is malformed.
            if (g[c] != ',' && g[c] != ';' && g[c] != '+')
            {
                throw new IllegalStateException((new StringBuilder("Malformed DN: ")).append(a).toString());
            }
            c = c + 1;
            attrType = nextAttributeType();
        } while (attrType != null);
        // Reached when a separator is followed only by spaces, as in a trailing comma: "CN=a,".
        throw new IllegalStateException((new StringBuilder("Malformed DN: ")).append(a).toString());
    }

    public a(X500Principal x500principal)
    {
        a = x500principal.getName("RFC2253");
        b = a.length();
    }

    // Decodes the two hex digits starting at the given position.
    private int hexByte(int position)
    {
        // Needs two characters; 48, 87 and 55 subtract '0', 'a' minus 10 and 'A' minus 10.
        // Example: "4f" gives (4 << 4) + 15 = 79.
        if (position + 1 >= b)
        {
            throw new IllegalStateException((new StringBuilder("Malformed DN: ")).append(a).toString());
        }
        int high = g[position];
        if (high >= '0' && high <= '9')
        {
            high -= 48;
        } else
        if (high >= 'a' && high <= 'f')
        {
            high -= 87;
        } else
        {
            if (high < 'A' || high > 'F')
            {
                throw new IllegalStateException((new StringBuilder("Malformed DN: ")).append(a).toString());
            }
            high -= 55;
        }
        int low = g[position + 1];
        if (low >= '0' && low <= '9')
        {
            low -= 48;
        } else
        if (low >= 'a' && low <= 'f')
        {
            low -= 87;
        } else
        {
            if (low < 'A' || low > 'F')
            {
                throw new IllegalStateException((new StringBuilder("Malformed DN: ")).append(a).toString());
            }
            low -= 55;
        }
        return (high << 4) + low;
    }

    private String nextAttributeType()
    {
        // Spaces before a type are skipped; reaching the end here means no further pair, reported
        // as null.
        while (c < b && g[c] == ' ')
        {
            c = c + 1;
        }
        if (c == b)
        {
            return null;
        }
        d = c;
        c = c + 1;
        while (c < b && g[c] != '=' && g[c] != ' ')
        {
            c = c + 1;
        }
        if (c >= b)
        {
            throw new IllegalStateException((new StringBuilder("Unexpected end of DN: ")).append(a).toString());
        }
        e = c;
        if (g[c] == ' ')
        {
            while (c < b && g[c] != '=' && g[c] == ' ')
            {
                c = c + 1;
            }
            if (g[c] != '=' || c == b)
            {
                throw new IllegalStateException((new StringBuilder("Unexpected end of DN: ")).append(a).toString());
            }
        }
        do
        {
            c = c + 1;
        } while (c < b && g[c] == ' ');
        // Drops an "OID." prefix from the attribute type
        if (e - d > 4 && g[d + 3] == '.' && (g[d] == 'O' || g[d] == 'o') && (g[d + 1] == 'I' || g[d + 1] == 'i') && (g[d + 2] == 'D' || g[d + 2] == 'd'))
        {
            d = d + 4;
        }
        return new String(g, d, e - d);
    }

    private String hexValue()
    {
        if (c + 4 >= b)
        {
            throw new IllegalStateException((new StringBuilder("Unexpected end of DN: ")).append(a).toString());
        }
        d = c;
        c = c + 1;
        do
        {
            if (c == b || g[c] == '+' || g[c] == ',' || g[c] == ';')
            {
                e = c;
                break;
            }
            if (g[c] == ' ')
            {
                e = c;
                for (c = c + 1; c < b && g[c] == ' '; c = c + 1) { }
                break;
            }
            if (g[c] >= 'A' && g[c] <= 'F')
            {
                // A to F are lowercased in place, so they come back lowercase in the returned
                // text.
                g[c] += 32;
            }
            c = c + 1;
        } while (true);
        int hexLength = e - d;
        // The text, '#' included, must be odd and at least 5 long, i.e. an even count of at least
        // four digits: "#0401" passes, "#041" fails.
        if (hexLength < 5 || (hexLength & 1) == 0)
        {
            throw new IllegalStateException((new StringBuilder("Unexpected end of DN: ")).append(a).toString());
        }
        byte encoded[] = new byte[hexLength / 2];
        int position = d + 1;
        // Each digit pair goes through hexByte, which throws on a non-hex digit; the value
        // returned is the '#' text itself, not these bytes.
        for (int i = 0; i < encoded.length; i++)
        {
            encoded[i] = (byte)hexByte(position);
            position += 2;
        }
        return new String(g, d, hexLength);
    }

    private String unquotedValue()
    {
        d = c;
        e = c;
        while (c < b)
        {
            switch (g[c])
            {
            case ' ':
                // f records where a space run starts; if the run reaches a separator or the end,
                // the value is cut at f. Example: "a b  ," gives "a b", keeping the inner space
                // because b follows it.
                f = e;
                c = c + 1;
                g[e] = ' ';
                e = e + 1;
                while (c < b && g[c] == ' ')
                {
                    g[e] = ' ';
                    e = e + 1;
                    c = c + 1;
                }
                // Trailing spaces are not part of the value
                if (c == b || g[c] == ',' || g[c] == '+' || g[c] == ';')
                {
                    return new String(g, d, f - d);
                }
                break;

            case '+':
            case ',':
            case ';':
                return new String(g, d, e - d);

            case '\\':
                g[e] = escapedChar();
                e = e + 1;
                c = c + 1;
                break;

            default:
                g[e] = g[c];
                e = e + 1;
                c = c + 1;
                break;
            }
        }
        return new String(g, d, e - d);
    }

    private char escapedChar()
    {
        // On return c rests on the last character consumed, so callers step past it themselves.
        c = c + 1;
        if (c == b)
        {
            throw new IllegalStateException((new StringBuilder("Unexpected end of DN: ")).append(a).toString());
        }
        switch (g[c])
        {
        // These special characters are taken literally after a backslash; anything else starts a
        // two-digit hex byte.
        case ' ':
        case '"':
        case '#':
        case '%':
        case '*':
        case '+':
        case ',':
        case ';':
        case '<':
        case '=':
        case '>':
        case '\\':
        case '_':
            return g[c];

        default:
            return utf8Char();
        }
    }

    // Decodes a hex-escaped UTF-8 sequence; '?' for invalid input.
    private char utf8Char()
    {
        // The lead byte's range sets how many continuation bytes follow: 192 to 223 one, 224 to
        // 239 two, 240 to 247 three, while 128 to 191 and above 247 give '?'. Example: "\C3\A9"
        // gives 0xC3, low 5 bits 3, then (3 << 6) + 0x29 = 233.
        int first = hexByte(c);
        c = c + 1;
        if (first < 128)
        {
            return (char)first;
        }
        if (first < 192 || first > 247)
        {
            return '?';
        }
        int count;
        int result;
        if (first <= 223)
        {
            count = 1;
            result = first & 0x1f;
        } else
        if (first <= 239)
        {
            count = 2;
            result = first & 0xf;
        } else
        {
            count = 3;
            result = first & 7;
        }
        for (int i = 0; i < count; i++)
        {
            c = c + 1;
            // Each continuation must be another backslash escape whose byte has top bits 10;
            // otherwise the character becomes '?'.
            if (c == b || g[c] != '\\')
            {
                return '?';
            }
            c = c + 1;
            int next = hexByte(c);
            c = c + 1;
            if ((next & 0xc0) != 128)
            {
                return '?';
            }
            result = (result << 6) + (next & 0x3f);
        }
        return (char)result;
    }

    private int d;
    private char g[];
    private final String a;
    private int e;
    private final int b;
    private int c;
    private int f;
}
