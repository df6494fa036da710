/*
 * Runs the whole program through TestFX, with @Order fixing the sequence, so each test picks up
 * the windows and files the previous one left. A temporary user.home keeps the stored account
 * apart from any real one. The update check points at a closed port, so start-up does not depend
 * on a server. Codes shown in the #authCode field are compared with codes computed by
 * GoogleAuthenticator from the same Base32 secret, through GoogleAuthenticatorHelper.formatCode.
 */
package de.garritix.dataterminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.warrenstrange.googleauth.GoogleAuthenticator;

import de.garritix.dataterminal.config.App;
import de.garritix.dataterminal.googleAuthenticator.GoogleAuthenticatorHelper;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/** Drives the program as a user does, from the first start without an account to "Beenden". */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class MainTest {
    static final String SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    static final FxRobot robot = new FxRobot();
    static Path home;
    static Stage primaryStage;

    @BeforeAll
    static void useOwnHome() throws Exception {
        // The directory is created under the target folder and set as user.home before the program
        // starts, so its config lands here; test 2 reads it back.
        home = Files.createTempDirectory(Path.of("target"), "home").toAbsolutePath();
        System.setProperty("user.home", home.toString());
        // Binding port 0 takes a free port, and closing it when the try ends leaves a port where
        // connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("update.check.url", "http://127.0.0.1:" + closed.getLocalPort() + "/authenticator.txt"); // unreachable
        }
        // Registered once before any setupApplication, so every start() uses this same stage,
        // whose isShowing the tests check.
        primaryStage = FxToolkit.registerPrimaryStage();
    }

    /** Starts the program and waits until the splash has given way to the main window. */
    static void start() throws Exception {
        FxToolkit.setupApplication(Main.class);
        // Checked right after setupApplication: the splash label must be up and the main stage
        // still hidden.
        assertTrue(robot.lookup("Suche nach Updates …").tryQuery().isPresent(), "splash screen");
        assertFalse(primaryStage.isShowing());
        // Allows up to 15 s for the splash to give way. waitForFxEvents then lets the first layout
        // and code display settle.
        WaitForAsyncUtils.waitFor(15, TimeUnit.SECONDS, primaryStage::isShowing);
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** Waits for a dialog to show and gives its pane. */
    public static DialogPane dialog() throws Exception {
        // Polls for up to 10 s, since alerts may be opened from background work. If several panes
        // are open, the first one found is returned.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> robot.lookup(".dialog-pane").tryQuery().isPresent());
        return robot.lookup(".dialog-pane").queryAs(DialogPane.class);
    }

    static String shownCode() {
        return robot.lookup("#authCode").queryAs(TextField.class).getText();
    }

    static String expectedCode() {
        return GoogleAuthenticatorHelper.formatCode(new GoogleAuthenticator().getTotpPassword(SECRET));
    }

    @Test
    @Order(1)
    void firstStartShowsSplashThenMainWindowWithAccountDialog() throws Exception {
        start();
        // With no stored account, the field shows six dashes instead of a code.
        assertEquals("------", shownCode());
        assertTrue(robot.lookup("#textInputKontoname").tryQuery().isPresent(), "account dialog");
    }

    @Test
    @Order(2)
    void accountIsRefusedWhenBlankAndStoredWhenComplete() throws Exception {
        // OK with empty fields must raise a warning and leave the account dialog open.
        robot.clickOn("#btnOK");
        DialogPane warning = dialog();
        assertEquals("Bitte geben Sie den Kontonamen ein!", warning.getContentText());
        robot.clickOn((Node) warning.lookupButton(ButtonType.OK));

        robot.clickOn("#textInputKontoname").write("konto@example");
        robot.clickOn("#textInputSchluessel").write(SECRET);
        robot.clickOn("#btnOK");
        WaitForAsyncUtils.waitForFxEvents();

        assertTrue(robot.lookup("#textInputKontoname").tryQuery().isEmpty(), "account dialog closed");
        // The stored file must hold "key = value" lines with blanks around the equals sign.
        List<String> stored = Files.readAllLines(home.resolve("DataterminalAuthenticator/authenticator.properties"));
        assertTrue(stored.contains("username = konto@example"), stored.toString());
        assertTrue(stored.contains("secretKey = " + SECRET), stored.toString());
        // Computing the expected code before and after reading the field covers a 30 s period
        // turning over between the two; a match with either passes.
        final String before = expectedCode();
        final String shown = shownCode();
        assertTrue(shown.equals(before) || shown.equals(expectedCode()), shown);
    }

    @Test
    @Order(3)
    void codeIsRefreshedWhenTheNextPeriodBegins() throws Exception {
        // Integer division by 30 000 ms gives the period number, for example 59 000 ms falls in
        // period 1. The wait ends when the number increases, and 2.5 s then leaves time for the
        // refresh. That is about 0.08 of a period, well under the 0.2 progress bound.
        final long period = System.currentTimeMillis() / 30_000;
        WaitForAsyncUtils.waitFor(35, TimeUnit.SECONDS, () -> System.currentTimeMillis() / 30_000 > period);
        WaitForAsyncUtils.sleep(2500, TimeUnit.MILLISECONDS);
        assertEquals(expectedCode(), shownCode());
        assertTrue(robot.lookup("#authCodeTimer").queryAs(ProgressIndicator.class).getProgress() < 0.2);

        // a period later on the server's clock, with no tick at :00 or :30 between
        App.setTimeDiff(30_000);
        // Shifting the app's time offset by one full period must change the code within 1.5 s. The
        // expected code is computed for the current time plus 30 000 ms.
        WaitForAsyncUtils.sleep(1500, TimeUnit.MILLISECONDS);
        assertEquals(GoogleAuthenticatorHelper.formatCode(new GoogleAuthenticator().getTotpPassword(SECRET, System.currentTimeMillis() + 30_000)), shownCode());
        // Reset so later starts use the local clock again.
        App.setTimeDiff(0);
    }

    @Test
    @Order(4)
    void nextStartLoadsTheStoredAccount() throws Exception {
        // Clearing the user and hiding the stage makes the next start() take the account from the
        // file written in test 2, not from memory.
        App.setUser(null);
        robot.interact(primaryStage::hide);
        start();
        assertEquals("konto@example", App.getUser().getUsername());
        assertTrue(robot.lookup("#textInputKontoname").tryQuery().isEmpty(), "no account dialog");
        assertEquals(expectedCode(), shownCode());
    }

    @Test
    @Order(5)
    void infoShowsTitleVersionAndCopyright() {
        robot.clickOn("Datei").clickOn("Info");
        // Each text must be the exact text of some Labeled node in the info window.
        for (String text : new String[] {App.TITLE, App.VERSION.toString(), App.INFO_WINDOW_COPYRIGHT_TEXT}) {
            assertTrue(robot.lookup((Labeled label) -> text.equals(label.getText())).tryQuery().isPresent(), text);
        }
        robot.interact(() -> robot.lookup(App.INFO_WINDOW_COPYRIGHT_TEXT).queryLabeled().getScene().getWindow().hide());
    }

    @Test
    @Order(6)
    void unwritableConfigShowsTheErrorDialog() throws Exception {
        // Replacing the properties file with a directory of the same name makes saving fail.
        // Confirming the account dialog must then open the error dialog with the save header.
        Path config = home.resolve("DataterminalAuthenticator/authenticator.properties");
        Files.delete(config);
        Files.createDirectory(config);
        robot.clickOn("Datei").clickOn("Benutzerdaten");
        robot.clickOn("#btnOK");
        DialogPane error = dialog();
        assertEquals("Fehler beim Speichern der Konfiguration:", error.getHeaderText());
        robot.clickOn((Node) error.lookupButton(ButtonType.OK));
    }

    @Test
    @Order(7)
    void beendenEndsTheProgramAndTheExecutor() throws Exception {
        // The FX thread is captured so its end can be awaited. "Beenden" is taken from the menu
        // model as the third item of the first menu.
        final Thread[] fxThread = new Thread[1];
        robot.interact(() -> fxThread[0] = Thread.currentThread());
        final MenuItem beenden = robot.lookup(".menu-bar").queryAs(MenuBar.class).getMenus().get(0).getItems().get(2);
        assertEquals("Beenden", beenden.getText());
        Platform.runLater(beenden::fire); // a click would wait for JavaFX events after JavaFX has ended
        // Waits up to 10 s for the FX thread. It must have ended by then, and the app's executor
        // must be shut down as well.
        fxThread[0].join(10_000);
        assertFalse(fxThread[0].isAlive(), "JavaFX has ended");
        assertTrue(App.getSingleThreadExecuter().isShutdown());
    }
}
