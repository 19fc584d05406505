/*
 * Checks the util helpers against known answers. HMAC is tested against published vectors, and the
 * duration and size parsers each take one term. Other tests cover big-endian byte packing, bit and
 * byte masks, null checks, MIME lookup by extension, DOM searches and nested exception messages.
 * The private hmac helper hex-encodes each digest so results compare as strings.
 */
package se.zallario.commons.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HexFormat;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class UtilTest {

    @Test
    void hmacMatchesPublishedVectors() throws Exception {
        // The second constructor argument is the hash's block size in bytes: 64 for SHA-256 and
        // 128 for SHA-512.
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
                hmac(new HMAC("SHA-256", 64, "key".getBytes()), "The quick brown fox jumps over the lazy dog"));
        // RFC 4231 test case 6: a key longer than the block is hashed first.
        byte[] key = new byte[131];
        // 131 bytes exceed the 64-byte block.
        Arrays.fill(key, (byte) 0xaa);
        assertEquals("60e431591ee0b67f0d8a26aacbf5b77f8e0bc6213728c5140546040f0ee37f54",
                hmac(new HMAC("SHA-256", 64, key), "Test Using Larger Than Block-Size Key - Hash Key First"));
        // RFC 4231 test case 2 with SHA-512, on an instance that has already digested a message.
        HMAC h = new HMAC("SHA-512", 128, "Jefe".getBytes());
        // The expected value holds only if digest leaves nothing of "first" behind, so each digest
        // must start again from the keyed state.
        hmac(h, "first");
        assertEquals("164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea250554"
                + "9758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737",
                hmac(h, "what do ya want for nothing?"));
        // An unknown algorithm name fails in the constructor, not at digest time.
        assertThrows(NoSuchAlgorithmException.class, () -> new HMAC("none", 64, key));
    }

    @Test
    void durationsParseOneTerm() {
        // The unit letter ignores case. 90S is 90*1000 = 90000, and 2h is 2*3600000 = 7200000.
        assertEquals(90000, StringDurations.toMillis("90S"));
        assertEquals(7200000, StringDurations.toMillis("2h"));
        assertEquals(250, StringDurations.toMillis("250ms"));
        // A second term and a bare number with no unit both throw NumberFormatException, while
        // null throws IllegalArgumentException.
        assertThrows(NumberFormatException.class, () -> StringDurations.toMillis("2h 30m"));
        assertThrows(NumberFormatException.class, () -> StringDurations.toMillis("10"));
        assertThrows(IllegalArgumentException.class, () -> StringDurations.toMillis(null));
    }

    @Test
    void sizesParseDecimalAmounts() {
        // Units are binary multiples and may follow a fraction: 1.5*1024 = 1536 and 10*1024*1024 =
        // 10485760.
        assertEquals(1536, StringSizes.toBytes("1.5kb"));
        assertEquals(10485760, StringSizes.toBytes("10M"));
        // 2*1024^3 = 2147483648 is past Integer.MAX_VALUE, so the result must be a long.
        assertEquals(2147483648L, StringSizes.toBytes("2g"));
        // "1.5kb" is taken but "10mb" is refused, so the accepted suffixes are a fixed set.
        assertThrows(NumberFormatException.class, () -> StringSizes.toBytes("10mb"));
        assertThrows(IllegalArgumentException.class, () -> StringSizes.toBytes(null));
    }

    @Test
    void bytesArePackedBigEndian() {
        byte[] b = new byte[8];
        // -2 is 0xFFFFFFFFFFFFFFFE and is written most significant byte first.
        ByteUtils.writeLong(-2, b, 0);
        assertArrayEquals(new byte[] {-1, -1, -1, -1, -1, -1, -1, -2}, b);
        assertEquals(-2, ByteUtils.readLong(b, 0));
        // The low four bytes FF FF FF FE read unsigned give 2^32 - 2.
        assertEquals(4294967294L, ByteUtils.readUnsignedInt(b, 4));
        assertEquals(65534, ByteUtils.readUnsignedShort(new byte[] {-1, -2}, 0));
        ByteUtils.writeInt(0x12345678, b, 4);
        assertEquals(0x12345678, ByteUtils.readInt(b, 4));
        // A short needs two bytes from the offset. A one-byte array gives
        // IllegalArgumentException, not an index exception.
        assertThrows(IllegalArgumentException.class, () -> ByteUtils.writeShort(1, new byte[1], 0));
    }

    @Test
    void masksCutBitsAndBytes() {
        // The arguments are the value, the start bit counted from the least significant end, and
        // the bit count. For example, bits 4 to 7 of 0xA5 give 0xA.
        assertEquals(1, ByteUtils.maskBits(0x80000000, 31, 1));
        assertEquals(0xA, ByteUtils.maskBits(0xA5, 4, 4));
        // The byte overload gives 5 from the low four bits of 0xA5, with no sign bits mixed in.
        assertEquals(5, ByteUtils.maskBits((byte) 0xA5, 0, 4));
        // The offset counts bytes from the least significant end, and the output is most
        // significant first. Offset 1, length 2 takes 0x44 and 0x33 and returns {0x33, 0x44}.
        assertArrayEquals(new byte[] {0x11, 0x22, 0x33, 0x44, 0x55}, ByteUtils.maskBytes(0x1122334455L, 0, 5));
        assertArrayEquals(new byte[] {0x33, 0x44}, ByteUtils.maskBytes(0x1122334455L, 1, 2));
    }

    @Test
    void argumentsRefuseNull() {
        // A non-null value passes silently. The message for null is "null " followed by the given
        // name.
        Arguments.notNull("x", "file");
        assertEquals("null file", assertThrows(IllegalArgumentException.class,
                () -> Arguments.notNull(null, "file")).getMessage());
    }

    @Test
    void mimeTypesFollowTheExtension() {
        // Only the last extension counts, and extension lookup ignores case. A file with no
        // extension, or an unknown extension, gives null.
        assertEquals("application/gzip", MimeTypes.getFileType(new File("a.tar.gz")));
        assertEquals("image/png", MimeTypes.getExtensionType("PNG"));
        assertNull(MimeTypes.getFileType(new File("README")));
        assertNull(MimeTypes.getExtensionType("unknown"));
    }

    @Test
    void domNodesFindByNameNamespaceAndAttribute() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // Namespace awareness is needed for getNsDescendants to match urn:p.
        Element r = f.newDocumentBuilder().parse(new InputSource(new StringReader(
                "<r xmlns:p='urn:p'><a/><b x='1'/><b x='2'/><c><a/><p:a/></c></r>"))).getDocumentElement();
        // The first b has x=1 and is skipped, so the match is the second b.
        assertEquals("2", ((Element) DOMNodes.getFirstNamedChildWithAttributeValue(r, "b", "x", "2")).getAttribute("x"));
        // The direct a and the a inside c are counted, but p:a is not.
        assertEquals(2, DOMNodes.getNamedDescendants(r, "a").size());
        assertEquals(1, DOMNodes.getNsDescendants(r, "a", "urn:p").size());
        // The string has no whitespace text, so the last child of r is c and the last child of c
        // is p:a.
        assertSame(r.getLastChild().getLastChild(), DOMNodes.getFirstNsDescendant(r, "a", "urn:p"));
        // p:a sits under c, not directly under r, so the child search finds nothing.
        assertNull(DOMNodes.getFirstNamedChild(r, "p:a"));
    }

    @Test
    void nestedExceptionsCarryTheCause() {
        NestedRuntimeException e = new NestedRuntimeException("outer", new IOException("inner"));
        // getMessage appends the cause's message after a newline, a tab and "Nested message: ".
        assertEquals("outer\n\tNested message: inner", e.getMessage());
        StringWriter w = new StringWriter();
        e.printStackTrace(new PrintWriter(w));
        // The printed trace names the cause by its toString after "Nested error: ".
        assertTrue(w.toString().contains("Nested error: java.io.IOException: inner"));
        assertEquals("outer", new NestedException("outer").getMessage());
        // getNestedMessage gives the cause's own message.
        assertEquals("inner", new NestedException(new IOException("inner")).getNestedMessage());
    }

    private static String hmac(HMAC h, String message) {
        // HexFormat.of() prints lowercase hex, matching the expected vectors. getBytes uses the
        // default charset, and every message here is ASCII.
        return HexFormat.of().formatHex(h.digest(message.getBytes()));
    }
}
