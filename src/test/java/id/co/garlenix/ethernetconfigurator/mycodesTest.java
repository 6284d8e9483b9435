/*
 * Plain unit tests, run without Robolectric, for mycodes' static helpers: IPv4 validation,
 * mask-to-prefix conversion, and the MAC and list formatters.
 */
package id.co.garlenix.ethernetconfigurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

public class mycodesTest {
    @Test
    public void validIpTakesDottedIpv4Only() {
        assertTrue(mycodes.valid_ip("0.0.0.0"));
        assertTrue(mycodes.valid_ip("255.255.255.255"));
        // Each of these must be rejected without throwing: a part above 255, a leading zero, only
        // three parts, a trailing dot, the empty string and null.
        for (String bad : new String[]{"256.1.1.1", "192.168.01.1", "192.168.1", "192.168.1.1.", "", null})
            assertFalse(bad, mycodes.valid_ip(bad));
    }

    @Test
    public void convertNetmasktoCIDRCountsTheOneBits() {
        assertEquals(24, mycodes.convertNetmasktoCIDR("255.255.255.0"));
        assertEquals(16, mycodes.convertNetmasktoCIDR("255.255.0.0"));
        assertEquals(30, mycodes.convertNetmasktoCIDR("255.255.255.252"));
        assertEquals(0, mycodes.convertNetmasktoCIDR("0.0.0.0"));
    }

    @Test
    public void combinersAndMacFormat() throws Exception {
        // Each byte prints as two uppercase hex digits, joined by colons. 0xFF must print as FF,
        // not as a sign-extended value.
        assertEquals("00:1A:FF", mycodes.MACtoString(new byte[]{0x00, 0x1A, (byte) 0xFF}));
        assertEquals("N/A", mycodes.MACtoString(null));
        assertEquals("a,b", mycodes.StringCombiner(",", "a", "b"));
        assertEquals("", mycodes.StringCombiner(","));
        List<InetAddress> addresses = List.of(InetAddress.getByName("198.51.100.7"), InetAddress.getByName("fe80::1"));
        // IPv6 appears in InetAddress's uncompressed text form, and addresses are joined with ",
        // ". A null enumeration gives "N/A".
        assertEquals("198.51.100.7, fe80:0:0:0:0:0:0:1", mycodes.IP_Combiner(Collections.enumeration(addresses)));
        assertEquals("N/A", mycodes.IP_Combiner(null));
    }
}
