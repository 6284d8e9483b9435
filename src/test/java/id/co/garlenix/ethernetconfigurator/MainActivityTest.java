/*
 * Drives MainActivity under Robolectric through its form, buttons and dialogs, then checks the log
 * text, the files written and the interface state. Each test gets a newly set-up activity from
 * start(). The helpers fill the four form fields, click a button, let the main looper run so the
 * dialog it posts appears, and then read or press that dialog. Tests act on the host's real
 * interface named by ifconfigTest.ETHERNET and on a file under the DEVICE_DATA directory, so
 * results depend on the machine.
 */
package id.co.garlenix.ethernetconfigurator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The file the confirm button must write. It sits under the directory named by the DEVICE_DATA
     * environment variable, not in the app's data dir.
     */
    private static final File DEVICE_IPCONFIG = new File(System.getenv("DEVICE_DATA"), "misc/ethernet/ipconfig.txt");
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so onCreate's log lines
        // exist before any test reads them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void startLogsVersionAndEthernet() {
        String log = text(R.id.log);
        // The (?s) flag lets .* span the remaining lines, so only the first log line is pinned: a
        // timestamp, then the start message.
        assertTrue(log, log.matches("(?s)\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d \\[onCreate]: Application started, version = 1\\.0\n.*"));
        assertTrue(log, log.contains("[onCreate]: Ethernet found, name = " + ifconfigTest.ETHERNET + ", MAC = "));
    }

    @Test
    public void confirmWritesIpconfigToTheDevice() throws Exception {
        // Deleting first means the byte comparison below can only pass on a file written by this
        // click.
        DEVICE_IPCONFIG.delete();
        fill("198.51.100.7", "255.255.0.0", "198.51.0.1", "198.51.0.53");
        assertEquals("Configuration saved", message(click(R.id.confirmbutton)));

        // The expected bytes are built with DataOutputStream. writeInt gives four big-endian
        // bytes, and writeUTF gives a two-byte length followed by the text.
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(expected);
        out.writeInt(3);
        out.writeUTF("ipAssignment");
        out.writeUTF("STATIC");
        out.writeUTF("linkAddress");
        out.writeUTF("198.51.100.7");
        out.writeInt(16);
        out.writeUTF("gateway");
        out.writeInt(0);
        out.writeInt(1);
        out.writeUTF("198.51.0.1");
        // Only DNS 1 is filled, yet two dns entries are expected, the second being 0.0.0.0.
        for (String dns : new String[]{"198.51.0.53", "0.0.0.0"}) {
            out.writeUTF("dns");
            out.writeUTF(dns);
        }
        for (String s : new String[]{"proxySettings", "NONE", "id", ifconfigTest.ETHERNET, "eos"})
            out.writeUTF(s);
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(DEVICE_IPCONFIG.toPath()));
    }

    @Test
    public void confirmStopsAtTheFirstInvalidField() {
        // Both the mask and the DNS value are invalid, but only the mask, the earlier field, may
        // be reported.
        fill("198.51.100.7", "255.255.0", "198.51.0.1", "dns");
        AlertDialog dialog = click(R.id.confirmbutton);
        assertEquals("Invalid Subnet Mask", message(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Dismissing the error dialog must move focus to the field it named.
        assertTrue(activity.findViewById(R.id.subnetvalue).isFocused());
        assertFalse(new File(activity.getApplicationInfo().dataDir, "ipconfig.txt").exists());
    }

    @Test
    public void restartTakesTheInterfaceDownThenUpOnYesOnly() {
        ifconfig ethernet = new ifconfig(ifconfigTest.ETHERNET);
        // Taking the interface down first means the later isUP check shows the restart's effect
        // rather than the earlier state.
        ethernet.Down(null);
        // Pressing No must neither log the restart nor bring the interface up.
        press(click(R.id.restartbutton), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(text(R.id.log).contains("Interface eth0"));
        assertFalse(ethernet.Get().isUP());

        press(click(R.id.restartbutton), DialogInterface.BUTTON_POSITIVE);
        String log = text(R.id.log);
        int down = log.indexOf("[restartbutton]: Interface eth0 down");
        // down > 0 also requires the down line to come after the startup lines, and the up line
        // must follow it.
        assertTrue(log, down > 0 && log.indexOf("[restartbutton]: Interface eth0 up") > down);
        assertTrue(ethernet.Get().isUP());
    }

    @Test
    public void formIsKeptAcrossPauseAndResume() throws IOException {
        fill("198.51.100.7", "255.255.0.0", "198.51.0.1", "198.51.0.53");
        // Pausing must save the form to savedinfo.txt. Clearing the fields and then resuming must
        // bring the saved values back.
        controller.pause();
        assertTrue(new File(activity.getApplicationInfo().dataDir, "savedinfo.txt").exists());
        fill("", "", "", "");
        controller.resume();
        assertEquals("198.51.100.7", text(R.id.ipaddressvalue));
        assertEquals("255.255.0.0", text(R.id.subnetvalue));
        assertEquals("198.51.0.1", text(R.id.gatewayvalue));
        assertEquals("198.51.0.53", text(R.id.dns1value));
        // Walks the Linux /proc/self/fd links to check that no descriptor is still open on
        // savedinfo.txt after the save and restore.
        for (File fd : new File("/proc/self/fd").listFiles())
            assertFalse(fd.getCanonicalPath().endsWith("/savedinfo.txt"));
    }

    private void fill(String ip, String subnet, String gateway, String dns1) {
        ((EditText) activity.findViewById(R.id.ipaddressvalue)).setText(ip);
        ((EditText) activity.findViewById(R.id.subnetvalue)).setText(subnet);
        ((EditText) activity.findViewById(R.id.gatewayvalue)).setText(gateway);
        ((EditText) activity.findViewById(R.id.dns1value)).setText(dns1);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AlertDialog click(int button) {
        activity.findViewById(button).performClick();
        // Runs the queued main-looper tasks so the dialog shown by the click exists before it is
        // fetched. The cast assumes the latest dialog is an AlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles again so the button's handler, and anything it posts, has run before the test
        // checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
