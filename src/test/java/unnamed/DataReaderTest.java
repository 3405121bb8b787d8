package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class DataReaderTest {

    // a string goes as a 2-byte length and plain UTF-8 (not Java's modified UTF-8) and reads back whole;
    // reading past the end gives 0 and a null string rather than an error
    @Test
    public void stringsGoAsLengthAndPlainUtf8AndReadingPastTheEndGivesNothing() throws Exception {
        String s = "城\0\uD83D\uDE00";
        byte[] utf8 = s.getBytes("UTF-8");
        DataReader.begin("w");
        DataReader.writeString("w", s);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(new byte[] {0, (byte) utf8.length});
        expected.write(utf8);
        assertArrayEquals(expected.toByteArray(), DataReader.toBytes("w"));
        DataReader.openReader(DataReader.toBytes("w"), "r");
        DataReader.release("w");
        assertEquals(s, DataReader.readString("r"));
        assertEquals(0, DataReader.readInt("r"));
        assertNull(DataReader.readString("r"));
        DataReader.release("r");
    }
}
