/*
 * Serves a fixed update file from a hand-written HTTP/1.0 server on the loopback interface. Before
 * each check, the tests set its reported version and the offset of its Date header through two
 * volatile fields. Each check submits an UpdateCheckTask to the app's single-thread executor,
 * waits for a true result, then flushes FX events so any dialog it opened is visible. The tests
 * read the clock difference the task takes from the server through App.getTimeDiff, and find
 * dialogs by their pane style class. Method-name order runs the full program start last; it uses
 * the same server.
 */
package de.garritix.dataterminal.tasks;

import static de.garritix.dataterminal.MainTest.dialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.garritix.dataterminal.Main;
import de.garritix.dataterminal.config.App;
import de.garritix.dataterminal.config.Fxml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/** The update check against an update server on this machine whose clock is {@link #serverClockOffset} off. */
@TestMethodOrder(MethodOrderer.MethodName.class) // the start of the program last
class UpdateCheckTaskTest {
    static final FxRobot robot = new FxRobot();
    static ServerSocket server;
    static Stage primaryStage;
    /**
     * Volatile because the tests write these on the JUnit thread while the server thread reads
     * them on each request.
     */
    static volatile String currentVersion;
    static volatile long serverClockOffset;

    @BeforeAll
    static void startUpdateServer() throws Exception {
        primaryStage = FxToolkit.registerPrimaryStage();
        // a plain socket, as com.sun.net.httpserver writes its own Date header
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final Thread serverThread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    final BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                    // Reads up to the blank line that ends the request head; the path and headers
                    // are ignored.
                    while (!request.readLine().isEmpty()) {
                        // request line and headers are not needed
                    }
                    final String body = "current.version=" + currentVersion + "\nupdate.path=http://127.0.0.1/neu\nupdate.info=Neu\n";
                    // The header time is UTC now plus the offset, with milliseconds turned into
                    // nanoseconds; -60 000 ms puts it one minute behind. The RFC 1123 format keeps
                    // whole seconds only, which is why the asserts allow 2 s.
                    final String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusNanos(serverClockOffset * 1_000_000));
                    // HTTP/1.0 with Content-Length, closed by try-with-resources after the write.
                    // body.length() equals the byte count because ISO-8859-1 uses one byte per
                    // character.
                    socket.getOutputStream().write(("HTTP/1.0 200 OK\r\nDate: " + date + "\r\nContent-Length: " + body.length() + "\r\n\r\n" + body)
                            .getBytes(StandardCharsets.ISO_8859_1));
                } catch (IOException e) {
                    // closed at the end of the tests
                }
            }
        });
        // A daemon thread, so the accept loop cannot keep the JVM alive. Closing the socket in
        // stopUpdateServer makes accept throw, and the loop ends on isClosed.
        serverThread.setDaemon(true);
        serverThread.start();
        // Set before any check or program start, so every update request goes to this server.
        System.setProperty("update.check.url", "http://127.0.0.1:" + server.getLocalPort() + "/authenticator.txt");
    }

    @AfterAll
    static void stopUpdateServer() throws IOException {
        server.close();
    }

    static void check() throws Exception {
        // The no-argument task is the start-up form, which the tests show stays silent for an
        // equal version. get fails with a TimeoutException after 10 s.
        final UpdateCheckTask task = new UpdateCheckTask();
        App.getSingleThreadExecuter().submit(task);
        assertTrue(task.get(10, TimeUnit.SECONDS));
        WaitForAsyncUtils.waitForFxEvents();
    }

    @Test
    void clockDifferenceTakesLocalTimeToTheServersTime() throws Exception {
        currentVersion = App.VERSION.toString();
        serverClockOffset = -60_000;
        check();
        // The derived difference must match the server offset within 2 s, for example about -60
        // 000 ms for a server one minute behind.
        assertTrue(Math.abs(App.getTimeDiff() - serverClockOffset) < 2_000, "timeDiff " + App.getTimeDiff());
    }

    @Test
    void equalVersionIsSilentAtStartAndSaidOnRequest() throws Exception {
        currentVersion = App.VERSION.toString();
        serverClockOffset = 0;
        check();
        assertTrue(robot.lookup(".dialog-pane").tryQuery().isEmpty(), "no dialog at start");

        // Loads and shows the info window on the FX thread and waits for it, so its button can run
        // the on-request check.
        final Stage info = WaitForAsyncUtils.asyncFx(() -> {
            final Stage stage = new Stage();
            stage.setScene(new Scene(FXMLLoader.load(getClass().getResource(Fxml.INFO))));
            stage.show();
            return stage;
        }).get();
        robot.clickOn("Nach Updates suchen");
        final DialogPane message = dialog();
        // The "no new version" alert is identified by the title of its window.
        assertEquals("Keine neue Version verfügbar", ((Stage) message.getScene().getWindow()).getTitle());
        robot.clickOn((Node) message.lookupButton(ButtonType.OK));
        robot.interact(info::hide);
    }

    @Test
    void invalidVersionIsPassedOver() throws Exception {
        // A version that cannot be parsed gives no dialog, but the clock difference, here +30 s,
        // must still be taken over.
        currentVersion = "1.x";
        serverClockOffset = 30_000;
        check();
        assertTrue(robot.lookup(".dialog-pane").tryQuery().isEmpty(), "no dialog");
        assertTrue(Math.abs(App.getTimeDiff() - serverClockOffset) < 2_000, "timeDiff " + App.getTimeDiff());
    }

    @Test
    void newerVersionAtStartWaitsForTheAnswerThenOpensTheMainWindow() throws Exception {
        // A higher version makes start-up show the update offer. The main stage must still be
        // hidden 3.5 s later and opens only after the offer is declined.
        currentVersion = "99.0.0";
        serverClockOffset = 0;
        FxToolkit.setupApplication(Main.class);
        final DialogPane update = dialog();
        assertEquals("Dataterminal Authenticator 99.0.0 steht jetzt zur Verfügung!", update.getHeaderText());
        WaitForAsyncUtils.sleep(3500, TimeUnit.MILLISECONDS);
        assertFalse(primaryStage.isShowing());
        robot.clickOn("Jetzt nicht aktualisieren");
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, primaryStage::isShowing);
    }
}
