/*
 * Java twin of the native stand-in's encoding (stubs/abenchmark/abenchmark.c), part of the
 * stand-in server: the stand-in's own plain, keyed, reversible transform, not the original's.
 * Byte i of the UTF-8 text is XORed with (key[i % keylength] + i) & 0xff and written as lower-case
 * hex. Used by MainRoutes (start-up report, key request) and ShareRoutes (usage counters).
 */
package com.obmedor.stubs;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

public final class StubCodec
{
    /** Key of the start-up report (Utility.JNILIB.getData) and of the key-request reply (getdKURI). */
    public static final String REPORT_KEY = "abrp2101";

    private StubCodec()
    {
    }

    public static String encode(String plain, String key)
    {
        byte[] bytes = plain.getBytes(StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            out.append(String.format("%02x", (bytes[i] ^ mask(key, i)) & 0xff));
        }
        return out.toString();
    }

    /** The decoded text, or null when cipher is not even-length hex or does not decode to text. */
    public static String decode(String cipher, String key)
    {
        if (cipher.length() % 2 != 0)
        {
            return null;
        }
        byte[] bytes = new byte[cipher.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            int hi = Character.digit(cipher.charAt(2 * i), 16), lo = Character.digit(cipher.charAt(2 * i + 1), 16);
            bytes[i] = (byte) (((hi << 4) | lo) ^ mask(key, i));
            if (hi < 0 || lo < 0 || bytes[i] == 0)
            {
                return null;
            }
        }
        try
        {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e)
        {
            return null;
        }
    }

    private static int mask(String key, int i)
    {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        return ((k.length == 0 ? 0 : k[i % k.length] & 0xff) + i) & 0xff;
    }
}
