/*
 * Starts the JavaFX application: it loads TimePlot.fxml, hands the primary stage to its controller
 * so that dialogs and the file chooser have an owner, then shows an 800×616 window with an icon.
 * The FXML and icon are loaded relative to this class's package.
 */
package sample;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class Main extends Application {

    @Override
    public void start(Stage primaryStage) throws Exception{
        FXMLLoader loader = new FXMLLoader(getClass().getResource("TimePlot.fxml"));
        Parent root = loader.load();
        Controller myController = loader.getController();
        myController.setStage(primaryStage);
        primaryStage.setTitle("Timeplotter");
        primaryStage.setScene(new Scene(root, 800, 616));
        primaryStage.getIcons().add(new Image(Main.class.getResourceAsStream("icon.png")));
        primaryStage.show();
    }


    public static void main(String[] args) {
        launch(args);
    }
}
