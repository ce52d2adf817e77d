/*
 * Drives the window defined by the FXML: it fills the band and DXCC combo boxes at start-up, lets
 * the user pick an ADIF file, and on plot reads that file with a new AdifRead and shows its 48
 * half-hour counts as a bar chart. A file must be chosen through openAdif before plotGraph can
 * run, because the plot button stays disabled until then. The stage that Main passes in through
 * setStage serves as owner for the file chooser and the information dialogs. Exit, about and info
 * are plain handlers.
 */
package sample;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import impl.org.controlsfx.tools.PrefixSelectionCustomizer;

public class Controller {
    @FXML private ComboBox dxccCombo;

    @FXML private BarChart<String, Number> dxccChart;
    @FXML private ComboBox bandSelect;
    @FXML private Button openBtn;
    @FXML private Label numberQsoes;
    @FXML private Button exitBtn;
    @FXML private Button plotBtn;
    @FXML private Label fileNameLabel;
    private Stage stage;
    private File adifFile;
    private AdifRead adifRead;
    private Map<String,String> map= new HashMap<String,String>();
    private ArrayList<String> dxccArrayList;
    private dxccClass dx = new dxccClass();

    @FXML public void initialize(){
        openBtn.setMnemonicParsing(true);
        exitBtn.setMnemonicParsing(true);
        plotBtn.setMnemonicParsing(true);
        plotBtn.setDisable(true);

        bandSelect.setItems(FXCollections.observableArrayList("2190M", "560M","160M","80M","60M","40M","30M",
               "20M", "17M","15M","12M","10M","6M","4M","2M","1.25M","70CM","23CM",
                "13CM","9CM","6CM","3CM","1.25CM","6MM","4MM","2.5MM","2MM","1MM"));
        bandSelect.setTooltip(new Tooltip("Select the band"));
        PrefixSelectionCustomizer.customize(bandSelect);

        dxccArrayList = dx.getDxcc();

        dxccCombo.setItems(FXCollections.observableArrayList(dxccArrayList));
        dxccCombo.setTooltip(new Tooltip("Select the dxcc"));
        PrefixSelectionCustomizer.customize(dxccCombo);
    }

    /**
     * Ends the JVM at once with status 0.
     */
    public void exitHandler(){
            System.exit(0);
    }

    public void openAdif(){
        FileChooser fileChooser = new FileChooser();
        // Reopens the chooser in the folder of the last file picked.
        if (adifFile !=null){
            File existDirectory = adifFile.getParentFile();
            fileChooser.setInitialDirectory(existDirectory);
        }

        fileChooser.setTitle("Open ADIF File");
        FileChooser.ExtensionFilter fileExtensions =
                new FileChooser.ExtensionFilter(
                        "ADIF files", "*.adi"
                );

        fileChooser.getExtensionFilters().add(fileExtensions);

        // Cancelling returns null. The plot button is then disabled again, so plotGraph is never
        // started from it without a file.
        adifFile = fileChooser.showOpenDialog(stage);
        if (adifFile != null){
            fileNameLabel.setText(adifFile.getName());
            plotBtn.setDisable(false);
        } else {
            plotBtn.setDisable(true);
            fileNameLabel.setText("");
            adifRead = null;
        }
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void plotGraph(ActionEvent actionEvent) {
        String band;
        String dxccText;
        String dxccNumber;

        // Both selections are checked before the file is read, the DXCC first, so each click shows
        // at most one message.
        if (dxccCombo.getValue() == null){
            Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("Error Dialog");
            alert.setHeaderText(null);
            alert.setContentText("Please select a dxcc!");
            alert.showAndWait();
        } else if (bandSelect.getValue() == null){
            Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("Error Dialog");
            alert.setHeaderText(null);
            alert.setContentText("Please select a band!");
            alert.showAndWait();
        } else {
            band = bandSelect.getValue().toString();
            dxccText = dxccCombo.getValue().toString();
            // The value returned here is compared with each record's upper-cased DXCC field value.
            dxccNumber = dx.getDxccEntryNumber(dxccText);

            // A new reader is built on each click, so the file is read again and any edits since
            // the last plot are picked up.
            adifRead = new AdifRead(adifFile, band, dxccNumber);
            if (adifRead.isHeaderFound()) {
                // Shows the count of all records in the file, not just those that match the band
                // and DXCC.
                numberQsoes.setText(String.valueOf(adifRead.getQsoCounter()));
                // Label i names slot i of the time array; for example, slot 27 is "13:30z -
                // 14:00z". The list must keep 48 entries in this order, because the loop below
                // indexes it by slot.
                ArrayList<String> timeText = new ArrayList<>();
                timeText.add("00:00z - 00:30z");
                timeText.add("00:30z - 01:00z");
                timeText.add("01:00z - 01:30z");
                timeText.add("01:30z - 02:00z");
                timeText.add("02:00z - 02:30z");
                timeText.add("02:30z - 03:00z");
                timeText.add("03:00z - 03:30z");
                timeText.add("03:30z - 04:00z");
                timeText.add("04:00z - 04:30z");
                timeText.add("04:30z - 05:00z");
                timeText.add("05:00z - 05:30z");
                timeText.add("05:30z - 06:00z");
                timeText.add("06:00z - 06:30z");
                timeText.add("06:30z - 07:00z");
                timeText.add("07:00z - 07:30z");
                timeText.add("07:30z - 08:00z");
                timeText.add("08:00z - 08:30z");
                timeText.add("08:30z - 09:00z");
                timeText.add("09:00z - 09:30z");
                timeText.add("09:30z - 10:00z");
                timeText.add("10:00z - 10:30z");
                timeText.add("10:30z - 11:00z");
                timeText.add("11:00z - 11:30z");
                timeText.add("11:30z - 12:00z");
                timeText.add("12:00z - 12:30z");
                timeText.add("12:30z - 13:00z");
                timeText.add("13:00z - 13:30z");
                timeText.add("13:30z - 14:00z");
                timeText.add("14:00z - 14:30z");
                timeText.add("14:30z - 15:00z");
                timeText.add("15:00z - 15:30z");
                timeText.add("15:30z - 16:00z");
                timeText.add("16:00z - 16:30z");
                timeText.add("16:30z - 17:00z");
                timeText.add("17:00z - 17:30z");
                timeText.add("17:30z - 18:00z");
                timeText.add("18:00z - 18:30z");
                timeText.add("18:30z - 19:00z");
                timeText.add("19:00z - 19:30z");
                timeText.add("19:30z - 20:00z");
                timeText.add("20:00z - 20:30z");
                timeText.add("20:30z - 21:00z");
                timeText.add("21:00z - 21:30z");
                timeText.add("21:30z - 22:00z");
                timeText.add("22:00z - 22:30z");
                timeText.add("22:30z - 23:00z");
                timeText.add("23:00z - 23:30z");
                timeText.add("23:30z - 00:00z");

                NumberAxis yAxis = new NumberAxis();
                yAxis.setTickUnit(1);
                yAxis.setMinorTickVisible(false);
                yAxis.setTickLength(1);

                XYChart.Series<String, Number> series1 = new XYChart.Series<String, Number>();
                series1.setName("Timeplot for " + dxccText + " on " + band);

                int[] timeArray = adifRead.returnTimeArray();

                for (int i = 0; i < timeArray.length; i++) {
                    series1.getData().add(new XYChart.Data<>(timeText.get(i), timeArray[i]));
                }

                dxccChart.setAnimated(false);
                // setAll replaces any earlier series, so repeated plots do not stack up.
                dxccChart.getData().setAll(series1);
                dxccChart.setVerticalGridLinesVisible(true);
                dxccChart.setHorizontalGridLinesVisible(true);

                // Runs after setAll because a bar's node exists only once its series belongs to
                // the chart. Each tooltip shows that slot's count.
                for (XYChart.Series<String, Number> series : dxccChart.getData()) {
                    for (XYChart.Data<String, Number> data : series.getData()) {
                        Tooltip tooltip = new Tooltip();
                        tooltip.setText(data.getYValue().toString());
                        Tooltip.install(data.getNode(), tooltip);
                    }
                }

                dxccChart.setCategoryGap(1);
                dxccChart.setBarGap(1);
            } else {
                Alert alert = new Alert(Alert.AlertType.ERROR);
                alert.setTitle("Error Dialog");
                alert.setHeaderText("Error!");
                alert.setContentText("Header not found. Please select a valid ADIF-file");
                alert.showAndWait();
            }
        }
    }

    public void aboutHandler(ActionEvent actionEvent) {
        Hyperlink link = new Hyperlink("http://station.example/timeplotter");

        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("About timeploter");
        // initOwner uses the stage from setStage to tie the dialog to the main window.
        alert.initOwner(stage);
        alert.setHeaderText(null);
        alert.setContentText("Timeplotter version 1.0 beta\n" +
                "Copyright \u00A9 Jane Doe, N0CALL");
        alert.showAndWait();
    }

    public void infoHandler(ActionEvent actionEvent) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        // Like the about dialog, it is owned by the main window and blocks until closed.
        alert.initOwner(stage);
        alert.setTitle("Information about timeploter");
        alert.setHeaderText(null);
        alert.setContentText("This is a tool to display at which times of day you worked a certain DXCC. " +
                "The bars are displayed in 30 minute intervalls. Open your ADIF-file, choose band and DXCC. Finally click plot to get the bart chart!");
        alert.showAndWait();
    }
}
