/*
 * Drives the full application window through TestFX, starting it as Main does and checking the
 * initial lists, a real plot, the error dialogs and the Help menu. Since no file chooser is used,
 * choose injects the log file into the controller by reflection and enables the plot button.
 * closeDialog reads an alert's text and dismisses it so that later steps can proceed. Log files
 * are written into a per-test temporary directory.
 */
package sample;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.chart.BarChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.framework.junit5.ApplicationTest;

/** The program as Main starts it, driven under Monocle. */
class TimePlotTest extends ApplicationTest {
    @TempDir Path dir;
    private Stage stage;

    /**
     * TestFX calls this before each test; keeping the stage lets tests check its title, scene size
     * and icon.
     */
    @Override
    public void start(Stage stage) throws Exception {
        this.stage = stage;
        new Main().start(stage);
    }

    @Test
    void startShowsWindowWithFilledLists() {
        assertEquals("Timeplotter", stage.getTitle());
        assertEquals(800, stage.getScene().getWidth());
        assertEquals(616, stage.getScene().getHeight());
        assertEquals(1, stage.getIcons().size());
        assertTrue(button("#plotBtn").isDisable());

        // The band list must run from 2190M to 1MM with 28 entries. The DXCC list must already be
        // in natural string order, which is checked by comparing it with a sorted copy.
        ComboBox<String> bands = combo("#bandSelect");
        assertEquals(28, bands.getItems().size());
        assertEquals("2190M", bands.getItems().get(0));
        assertEquals("1MM", bands.getItems().get(27));
        ComboBox<String> dxccs = combo("#dxccCombo");
        List<String> sorted = new ArrayList<>(dxccs.getItems());
        sorted.sort(null);
        assertEquals(sorted, dxccs.getItems());

        // The test expects typing into a focused combo box to select the matching entry, so typing
        // 2 then 0 gives 20M and D then L gives DL.
        interact(bands::requestFocus);
        type(KeyCode.DIGIT2, KeyCode.DIGIT0);
        assertEquals("20M", bands.getValue());
        interact(dxccs::requestFocus);
        type(KeyCode.D, KeyCode.L);
        assertEquals("DL", dxccs.getValue());
    }

    @Test
    void plotCountsMatchingQsoesPerHalfHour() throws Exception {
        // Slot arithmetic: 013000 and 015900 both fall in 01:30 to 02:00, which is slot 3 (1×2+1),
        // and 123000 is slot 25 (12×2+1). The 40M record and the DXCC 227 record must not count,
        // while the QSO label shows all five records.
        choose(adif("log.adi", "Test log <ADIF_VER:5>3.1.0 <EOH>",
                "<CALL:5>DL1AA <BAND:3>20M <DXCC:3>230 <TIME_ON:6>013000 <EOR>",
                "<CALL:5>DL2BB <BAND:3>20M <DXCC:3>230 <TIME_ON:6>015900 <EOR>",
                "<CALL:5>DL3CC <FREQ:6>14.074 <DXCC:3>230 <TIME_ON:6>123000 <EOR>",
                "<CALL:5>DL4DD <BAND:3>40M <DXCC:3>230 <TIME_ON:6>013000 <EOR>",
                "<CALL:4>F1EE <BAND:3>20M <DXCC:3>227 <TIME_ON:6>013000 <EOR>"));
        // Control values are changed inside interact so that they run on the FX application
        // thread.
        interact(() -> {
            combo("#bandSelect").setValue("20M");
            combo("#dxccCombo").setValue("DL");
        });
        clickOn("#plotBtn");

        BarChart<String, Number> chart = lookup("#dxccChart").query();
        assertEquals(1, chart.getData().size());
        XYChart.Series<String, Number> series = chart.getData().get(0);
        assertEquals("Timeplot for DL on 20M", series.getName());
        assertEquals(48, series.getData().size());
        assertEquals("00:00z - 00:30z", series.getData().get(0).getXValue());
        assertEquals("23:30z - 00:00z", series.getData().get(47).getXValue());
        for (int i = 0; i < 48; i++) {
            XYChart.Data<String, Number> bar = series.getData().get(i);
            int expected = i == 3 ? 2 : i == 25 ? 1 : 0;
            assertEquals(expected, bar.getYValue().intValue(), bar.getXValue());
            // Each bar's tooltip is read from its node's properties under the key Tooltip.install
            // uses, and it must show the same count as the bar.
            Tooltip tooltip = (Tooltip) bar.getNode().getProperties().get("javafx.scene.control.Tooltip");
            assertEquals(String.valueOf(expected), tooltip.getText());
        }
        assertEquals("5", lookup("#numberQsoes").queryAs(Label.class).getText());

        // Plotting again must replace the series, not add a second one.
        interact(() -> combo("#bandSelect").setValue("40M"));
        clickOn("#plotBtn");
        assertEquals(1, chart.getData().size());
        assertEquals("Timeplot for DL on 40M", chart.getData().get(0).getName());
    }

    @Test
    void plotRefusesWithErrorDialogs() throws Exception {
        // The file has no EOH tag, and the expected dialogs show the checks run in order: DXCC
        // first, then band, then header.
        choose(adif("noheader.adi", "<CALL:5>DL1AA <BAND:3>20M <DXCC:3>230 <TIME_ON:6>013000 <EOR>"));
        clickOn("#plotBtn");
        assertEquals("Please select a dxcc!", closeDialog());

        interact(() -> combo("#dxccCombo").setValue("DL"));
        clickOn("#plotBtn");
        assertEquals("Please select a band!", closeDialog());

        interact(() -> combo("#bandSelect").setValue("20M"));
        clickOn("#plotBtn");
        assertEquals("Header not found. Please select a valid ADIF-file", closeDialog());

        // Pointing at a file that was never written yields two dialogs, the missing-file error
        // followed by the header error, and leaves the chart empty.
        choose(dir.resolve("gone.adi").toFile());
        clickOn("#plotBtn");
        assertEquals("File could not be found.", closeDialog());
        assertEquals("Header not found. Please select a valid ADIF-file", closeDialog());
        assertTrue(lookup("#dxccChart").queryAs(BarChart.class).getData().isEmpty());
    }

    @Test
    void helpMenuShowsInfoAndAbout() {
        // Menu and item are found by their visible text.
        clickOn("Help").clickOn("Info");
        assertTrue(closeDialog().startsWith("This is a tool to display at which times of day you worked a certain DXCC."));
        clickOn("Help").clickOn("About");
        assertEquals("Timeplotter version 1.0 beta\nCopyright \u00A9 Jane Doe, N0CALL", closeDialog());
    }

    private Button button(String id) {
        return lookup(id).queryButton();
    }

    private ComboBox<String> combo(String id) {
        return lookup(id).queryComboBox();
    }

    private File adif(String name, String... lines) throws Exception {
        return Files.write(dir.resolve(name), List.of(lines)).toFile();
    }

    /** What openAdif does once the file dialog returns a file; Monocle cannot show that dialog. */
    private void choose(File file) throws Exception {
        // Walks from the plot button's onAction handler through its private handler field to the
        // controller object, then sets that controller's private adifFile.
        Object controller = field(field(button("#plotBtn").getOnAction(), "handler"), "controller");
        Field adifFile = Controller.class.getDeclaredField("adifFile");
        adifFile.setAccessible(true);
        adifFile.set(controller, file);
        // The plot button starts disabled, and enabling it happens inside interact, on the FX
        // thread.
        interact(() -> button("#plotBtn").setDisable(false));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Returns the content text of the first dialog pane found and clicks its OK button, so each
     * call consumes one dialog; the missing-file case calls it twice.
     */
    private String closeDialog() {
        DialogPane pane = lookup(".dialog-pane").queryAs(DialogPane.class);
        String text = pane.getContentText();
        clickOn(pane.lookupButton(ButtonType.OK));
        return text;
    }
}
