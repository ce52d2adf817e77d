/*
 * Reads an ADIF log file line by line, splits it into records at each <EOR> tag and, for each
 * record whose DXCC and band match the requested ones, counts the QSO's start time in one of 48
 * half-hour slots of the day. The constructor does all the work: readAdifQso fills the band, dxcc
 * and qsoTime fields from one record's tags, then the constructor compares them, calls updateTime
 * and clears the per-record fields. Callers read the results afterwards through isHeaderFound,
 * getQsoCounter and returnTimeArray. Read errors are shown in JavaFX alert dialogs rather than
 * thrown.
 */
package sample;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javafx.scene.control.Alert;

public class AdifRead {
    private String callSign;
    private String gridSquare;
    private String band;
    private String qsoTime;
    private String dxcc;
    private int qsoCounter;
    /**
     * One counter per 30-minute slot of the day: index 0 covers 00:00 to 00:29 and index 47 covers
     * 23:30 to 23:59.
     */
    private int[] timeArray = new int[48];
    /**
     * Set by readAdifQso when a piece of text holds an EOR tag. The constructor resets it after
     * handling the record, so fields collected across several lines all belong to one record.
     */
    private boolean eorFound = false;
    /**
     * Stays true once any EOH tag has been seen. The controller treats a file without one as not
     * being ADIF.
     */
    private boolean headerFound = false;

    /**
     * The band and dxcc parameters shadow the fields of the same name. The parameters hold the
     * wanted values, while this.band and this.dxcc hold the current record's values.
     */
    public AdifRead(File adifFile, String band, String dxcc){
        String text;

        for (int i = 0; i < timeArray.length;i++){
        timeArray[i] = 0;
        }

        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(adifFile));
            while ((text = bufferedReader.readLine()) != null) {
                // The lookbehind split keeps each <EOR> at the end of its piece, so
                // "<BAND:3>20M<EOR><BAND:3>40M<EOR>" becomes two pieces, and each record's end is
                // handled before the next record's tags overwrite the fields. (?i) matches the tag
                // in any case.
                for (String record : text.split("(?i)(?<=<EOR>)")) {
                    readAdifQso(record);
                    if (eorFound) {
                        // Counts every record in the file, whether or not it matches the band and
                        // DXCC.
                        qsoCounter++;

                        // If a record has no DXCC or band tag, the field stays null, and equals()
                        // on the wanted value returns false for it.
                        if (dxcc.equals(this.dxcc) && band.equals(this.band)) {
                            updateTime();
                        }
                        // Clearing the per-record fields keeps a record that lacks a tag from
                        // inheriting the previous record's value.
                        this.band = null;
                        this.dxcc = null;
                        gridSquare = null;
                        eorFound = false;
                    }
                }
            }
            bufferedReader.close();
        } catch (FileNotFoundException ex){
            // showAndWait needs the JavaFX application thread. On failure the object is still
            // built, holding whatever counts were reached.
            Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("Error Dialog");
            alert.setHeaderText("Error!");
            alert.setContentText("File could not be found.");
            alert.showAndWait();
        } catch (IOException ex){
            Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("Error Dialog");
            alert.setHeaderText("Error!");
            alert.setContentText("Could not read from file.");
            alert.showAndWait();
        }
    }

    private void updateTime(){
        // Example: qsoTime "1345" gives 13*3600 + 45*60 = 49500 seconds, and 49500/1800 = 27 in
        // integer division, which is slot 27 (13:30 to 14:00).
        int hours = Integer.parseInt(qsoTime.substring(0,2));
        int minutes = Integer.parseInt(qsoTime.substring(2,4));

        int totalSec = hours*3600+minutes*60;

        // index of the 30-minute slot of the day
        timeArray[totalSec/1800]++;

    }

    public void readAdifQso(String adifLine){
        // Each piece after the split starts with a tag name, e.g. "BAND:3>20M". Pieces are
        // upper-cased so that tags and values match regardless of their case in the file.
        String[] adif = adifLine.split("<");

        for (String anAdif : adif) {
            anAdif = anAdif.toUpperCase();
            if (anAdif.contains("EOH>")) {
                headerFound = true;
            } else if (anAdif.contains("EOR>")) {
                eorFound = true;
            } else if (anAdif.contains("BAND:")) {
                // Reads a one-digit length at index 5 and the value after the '>' at index 6:
                // "BAND:3>20M" gives a length of 3 and the band "20M".
                int fieldLength = Integer.parseInt(anAdif.substring(5, 6));
                band = anAdif.substring(7, 7 + fieldLength);
            } else if (anAdif.contains("FREQ:")) {
                // Here the length is read between ':' and '>', so it may have several digits. For
                // example, "FREQ:6>14.074" gives length 6, frequency 14.074 and band "20M".
                // Whichever of BAND and FREQ comes later in a record sets the band.
                int colonIndex = anAdif.indexOf(':');

                int tagEndIndex = anAdif.indexOf('>');

                int fieldLength = Integer.parseInt(anAdif.substring(colonIndex + 1, tagEndIndex));
                band = getFrequencyBand(Float.parseFloat(anAdif.substring(tagEndIndex + 1, tagEndIndex + 1 + fieldLength)));

            } else if (anAdif.contains("TIME_ON:")) {
                // Positions 10 to 13 are the first four characters after "TIME_ON:6>", which are
                // the hours and minutes; the seconds are dropped.
                qsoTime = anAdif.substring(10, 14);
            } else if (anAdif.startsWith("DXCC:")) {
                int fieldLength = Integer.parseInt(anAdif.substring(5, 6));
                dxcc = anAdif.substring(7, 7 + fieldLength);
            }
        }
    }

    /**
     * Maps a frequency in MHz (the unit of the ADIF FREQ field) to the same band labels the
     * controller offers. Both range ends are inclusive, and a frequency outside every range yields
     * an empty string, which matches no selectable band.
     */
    private String getFrequencyBand(float frequency){
        String freqBand = "";

        if (frequency >= 0.135 && frequency <= 0.138) freqBand = "2190M";
        else if (frequency >= 0.4 && frequency <= 0.5) freqBand = "560M";
        else if (frequency >= 1.8 && frequency <= 2) freqBand = "160M";
        else if (frequency >= 3.5 && frequency <= 4) freqBand = "80M";
        else if (frequency >= 5 && frequency <= 6) freqBand = "60M";
        else if (frequency >= 7 && frequency <= 7.3) freqBand = "40M";
        else if (frequency >= 10.1 && frequency <= 10.15) freqBand = "30M";
        else if (frequency >= 14 && frequency <= 14.35) freqBand = "20M";
        else if (frequency >= 18.068 && frequency <= 18.168) freqBand = "17M";
        else if (frequency >= 21 && frequency <= 21.45) freqBand = "15M";
        else if (frequency >= 24.79 && frequency <= 24.99) freqBand = "12M";
        else if (frequency >= 28 && frequency <= 29.7) freqBand = "10M";
        else if (frequency >= 50 && frequency <= 54) freqBand = "6M";
        else if (frequency >= 70 && frequency <= 70.2) freqBand = "4M";
        else if (frequency >= 144 && frequency <= 148) freqBand = "2M";
        else if (frequency >= 220 && frequency <= 225) freqBand = "1.25M";
        else if (frequency >= 420 && frequency <= 450) freqBand = "70CM";
        else if (frequency >= 1240 && frequency <= 1300) freqBand = "23CM";
        else if (frequency >= 2300 && frequency <= 2500) freqBand = "13CM";
        else if (frequency >= 3300 && frequency <= 3500) freqBand = "9CM";
        else if (frequency >= 5650 && frequency <= 5925) freqBand = "6CM";
        else if (frequency >= 10000 && frequency <= 10500) freqBand = "3CM";
        else if (frequency >= 24000 && frequency <= 24250) freqBand = "1.25CM";
        else if (frequency >= 47000 && frequency <= 47250) freqBand = "6MM";
        else if (frequency >= 75500 && frequency <= 81000) freqBand = "4MM";
        else if (frequency >= 122500 && frequency <= 123000) freqBand = "2.5MM";
        else if (frequency >= 134000 && frequency <= 141000) freqBand = "2MM";
        else if (frequency >= 241000 && frequency <= 250000) freqBand = "1MM";

        return freqBand;
    }

    public boolean isHeaderFound(){
        return headerFound;
    }

    public int getQsoCounter(){
        return qsoCounter;
    }

    /**
     * Returns the internal array itself, so any change the caller makes shows in this object.
     */
    public int[] returnTimeArray(){
        return timeArray;
    }
}
