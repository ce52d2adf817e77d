/*
 * Checks AdifRead against small ADIF logs written to a temporary file, with 20M and DXCC 230 as
 * the band and entity to match. Each test reads either returnTimeArray, a 48-slot count of
 * matching records per half hour, or the record counter and header flag.
 */
package sample;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdifReadTest {
    @TempDir Path dir;

    /**
     * Writes each argument as one line of log.adi, overwriting the file on every call, and builds
     * the reader for band 20M and DXCC 230.
     */
    private AdifRead read(String... lines) throws Exception {
        return new AdifRead(Files.write(dir.resolve("log.adi"), List.of(lines)).toFile(), "20M", "230");
    }

    @Test
    void bandComesFromBandOrFrequencyAndSlotFromTimeOn() throws Exception {
        // Four records start in the first half hour, yet slot 0 expects two, so this pins which
        // frequencies and tag spellings count as 20M. Time 0030 opens slot 1, and 235959, whose
        // fields are split across three lines, lands in slot 47.
        int[] expected = new int[48];
        expected[0] = 2;
        expected[1] = 1;
        expected[47] = 1;
        assertArrayEquals(expected, read("<EOH>",
                "<FREQ:6>14.000 <DXCC:3>230 <TIME_ON:6>000000 <EOR>",
                "<FREQ:6>14.351 <DXCC:3>230 <TIME_ON:6>000000 <EOR>",
                "<FREQ:5>7.074 <DXCC:3>230 <TIME_ON:6>000000 <EOR>",
                "<band:3>20m <dxcc:3>230 <time_on:4>0029 <eor>",
                "<BAND:3>20M <DXCC:3>230 <TIME_ON:4>0030 <EOR>",
                "<BAND:3>20M <DXCC:3>230",
                "<TIME_ON:6>235959",
                "<EOR>").returnTimeArray());
    }

    @Test
    void eachRecordKeepsOnlyItsOwnFields() throws Exception {
        // Time 0100 gives slot 2 even though MY_DXCC differs. Time 0200 gives slot 4 even though a
        // second record shares its line. The 40M record is left out, and the last record has no
        // DXCC of its own, so no field carries over from an earlier record.
        int[] expected = new int[48];
        expected[2] = 1;
        expected[4] = 1;
        AdifRead read = read("<EOH>",
                "<BAND:3>20M <DXCC:3>230 <MY_DXCC:3>291 <TIME_ON:4>0100 <EOR>",
                "<BAND:3>20M <DXCC:3>230 <TIME_ON:4>0200 <EOR> <BAND:3>40M <DXCC:3>230 <TIME_ON:4>0300 <eor>",
                "<BAND:3>20M <TIME_ON:4>0400 <EOR>");
        assertArrayEquals(expected, read.returnTimeArray());
        // All four records are counted, whether they match or not.
        assertEquals(4, read.getQsoCounter());
    }

    @Test
    void headerIsFoundOrNotAndEveryRecordIsCounted() throws Exception {
        // The lowercase eoh, placed after other text on its line, still counts as the header.
        AdifRead withHeader = read("log <eoh>", "<BAND:3>40M <DXCC:3>227 <TIME_ON:4>1200 <EOR>",
                "<BAND:3>20M <DXCC:3>230 <TIME_ON:4>1200 <EOR>");
        assertTrue(withHeader.isHeaderFound());
        assertEquals(2, withHeader.getQsoCounter());
        assertFalse(read("<BAND:3>20M <DXCC:3>230 <TIME_ON:4>1200 <EOR>").isHeaderFound());
    }
}
