/*
 * Checks the ifconfig wrapper against the host's Linux interface. Get is compared with the files
 * under /sys/class/net, Set is checked by reading the interface back, and Result's parser is fed
 * fixed ifconfig-style text. ETHERNET is computed once when the class loads and is shared with
 * MainActivityTest, so a machine with no eth* interface fails both classes.
 */
package id.co.garlenix.ethernetconfigurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ifconfigTest {
    /** The machine's first eth* interface, which the stand-in in stubs/ takes for the device's port. */
    static final String ETHERNET = first();

    /**
     * orElseThrow throws when no name starts with "eth", which fails class initialisation. An
     * IOException from listing the interfaces is rethrown as an AssertionError.
     */
    private static String first() {
        try {
            return Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
                    .map(NetworkInterface::getName).filter(n -> n.startsWith("eth")).findFirst().orElseThrow();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String sys(String file) throws IOException {
        // Reads one sysfs attribute of ETHERNET, trimmed of its trailing newline.
        return Files.readString(Paths.get("/sys/class/net", ETHERNET, file)).trim();
    }

    @Test
    public void getReadsTheInterface() throws IOException {
        // The receive counter only grows, so reading it before and after Get bounds the value Get
        // saw.
        long rxBefore = Long.parseLong(sys("statistics/rx_bytes"));
        ifconfig.Result result = new ifconfig(ETHERNET).Get();
        long rxAfter = Long.parseLong(sys("statistics/rx_bytes"));

        assertTrue(result.isExists());
        assertEquals(sys("address").toUpperCase(), result.getHWaddr());
        Path driver = Paths.get("/sys/class/net", ETHERNET, "device/driver");
        // The driver is the last name of the resolved device/driver link. An interface without
        // that link must report null.
        assertEquals(Files.exists(driver) ? driver.toRealPath().getFileName().toString() : null, result.getDriver());
        assertEquals(Integer.parseInt(sys("mtu")), result.getMTU());
        assertEquals(Integer.parseInt(sys("tx_queue_len")), result.getTXqueuelen());
        assertTrue(rxBefore <= result.getRXbytes() && result.getRXbytes() <= rxAfter);
        // Integer.decode reads the hex flags text, e.g. "0x1003". Since 0x1003 & 2 = 2 (the
        // broadcast bit), isBROADCAST must be true.
        assertEquals((Integer.decode(sys("flags")) & 2) != 0, result.isBROADCAST());

        // A missing interface yields a Result whose isExists is false, not an exception.
        assertFalse(new ifconfig("eth-missing").Get().isExists());
    }

    @Test
    public void setChangesTheAddressOrReportsTheError() {
        List<String> said = new ArrayList<>();
        // The callback records each outcome in call order, so said.get(0) belongs to the first Set
        // and said.get(1) to the second.
        resultcallback callback = (success, messages) -> said.add(success + ": " + messages[0]);
        ifconfig ethernet = new ifconfig(ETHERNET);
        assertTrue(ethernet.Set("198.51.100.7", "255.255.0.0", callback));
        ifconfig.Result result = ethernet.Get();
        assertEquals("198.51.100.7", result.getIpv4());
        assertEquals("255.255.0.0", result.getIpv4mask());
        assertEquals("198.51.255.255", result.getIpv4broadcast());
        assertTrue(result.isUP());

        assertFalse(new ifconfig("eth-missing").Set("198.51.100.7", "255.255.0.0", callback));
        assertEquals("true: success", said.get(0));
        // On failure the callback gets false and the command's error text, which begins with the
        // interface name.
        assertTrue(said.get(1), said.get(1).startsWith("false: ifconfig: eth-missing: "));
    }

    @Test
    public void resultParsesTheNetToolsLayout() {
        ifconfig.Result result = new ifconfig.Result(new String[]{
                "eth1      Link encap:Ethernet  HWaddr 00:1A:2B:3C:4D:5E  Driver r8169",
                "          inet6 addr: fe80::21a:2bff:fe3c:4d5e/64 Scope:Link",
                "          BROADCAST MULTICAST  MTU:1500  Metric:1",
                "          RX packets:10 errors:1 dropped:2 overruns:3 frame:4",
                "          TX packets:20 errors:5 dropped:6 overruns:7 carrier:8",
                "          collisions:9 txqueuelen:1000",
                "          RX bytes:5000000000  TX bytes:3000"});
        assertEquals("r8169", result.getDriver());
        // The sample has no "inet addr" line, so the IPv4 address stays null while the inet6 line
        // still fills the IPv6 fields.
        assertNull(result.getIpv4());
        assertEquals("fe80::21a:2bff:fe3c:4d5e/64", result.getIpv6());
        assertEquals("Link", result.getScope());
        // The flag line lists BROADCAST and MULTICAST but neither UP nor RUNNING.
        assertFalse(result.isUP() || result.isRUNNING());
        assertEquals("10 1 2 3 4 20 5 6 7 8 9", result.getRXpackets() + " " + result.getRXerrors() + " "
                + result.getRXdropped() + " " + result.getRXoverruns() + " " + result.getRXframe() + " "
                + result.getTXpackets() + " " + result.getTXerrors() + " " + result.getTXdropped() + " "
                + result.getTXoverruns() + " " + result.getTXcarrier() + " " + result.getTXcollisions());
        // 5000000000 exceeds Integer.MAX_VALUE (2147483647), so the RX byte count must be held as
        // a long.
        assertEquals(5000000000L, result.getRXbytes());

        // With no lines at all, the interface counts as absent.
        assertFalse(new ifconfig.Result(new String[0]).isExists());

        ifconfig.Result loopback = new ifconfig.Result(new String[]{
                "lo        Link encap:Local Loopback",
                "          inet addr:127.0.0.1  Mask:255.0.0.0"});
        assertEquals("127.0.0.1", loopback.getIpv4());
        // The loopback text has a Mask field but no Bcast field, so broadcast stays null.
        assertNull(loopback.getIpv4broadcast());
        assertEquals("255.0.0.0", loopback.getIpv4mask());
    }
}
