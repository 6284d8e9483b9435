package id.co.garlenix.ethernetconfigurator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes one static IP configuration as a binary key/value stream. The caller owns the stream and
 * ends it through Close.
 */
public class ipconfigwriter {
    private final FileOutputStream fos;

    /**
     * Write static ip assignment. </br>
     *
     * @param file_output A file output stream to write the configuration. </br>
     */
    public ipconfigwriter(FileOutputStream file_output) {
        fos = file_output;
    }

    /**
     * Finish writing and close the file. </br>
     */
    public void Close() throws IOException {
        fos.close();
    }

    /**
     * Write static ip assignment
     *
     * @param ifconfig_name   The ifconfig id name, it would be "eth0" or "eth1" and so on. </br>
     * @param linkaddress     The address of local interface. </br>
     * @param prefixlength    The length of subnet. </br>
     * @param gateway_address The address of gateway. </br>
     * @param dns1            DNS address 1. </br>
     * @param dns2            DNS address 2. </br>
     */
    public void WriteStaticIP(String ifconfig_name, String linkaddress, int prefixlength, String gateway_address, String dns1, String dns2) throws IOException {
        //ipconfig stream version number
        writeint(3);
        //Set ip assigndment to static
        writestring("ipAssignment");
        // Keys and values must follow this order and end with "eos". None of the strings may be
        // null.
        writestring("STATIC");
        //Set ip config
        writestring("linkAddress");
        writestring(linkaddress);
        // prefixlength is a bit count, e.g. 24 for 255.255.255.0.
        writeint(prefixlength);
        //set gateway
        writestring("gateway");
        writeint(0); // Empty IP address for destination
        writeint(1); // Gateway address follows
        writestring(gateway_address);
        //set dns1
        writestring("dns");
        writestring(dns1);
        //set dns2
        writestring("dns");
        writestring(dns2);
        //Set Proxy Setting
        writestring("proxySettings");
        writestring("NONE");
        //End with interface id
        writestring("id");
        writestring(ifconfig_name);
        //Write end of stream
        writestring("eos");
    }

    /**
     * Write int value into file output stream. </br>
     *
     * @param v The integer value. </br>
     */
    private void writeint(int v) throws IOException {
        byte[] int_bytes = new byte[Integer.BYTES];
        // Writes four bytes, most significant first, so 3 becomes 00 00 00 03.
        ByteBuffer.wrap(int_bytes).order(ByteOrder.BIG_ENDIAN).putInt(v);
        fos.write(int_bytes);
    }

    /**
     * Write String into file output stream. </br>
     *
     * @param k The string text. </br>
     */
    private void writestring(String k) throws IOException {
        int count = k.length();
        byte[] k_bytes = new byte[Short.BYTES + count];
        ByteBuffer keybuff = ByteBuffer.wrap(k_bytes).order(ByteOrder.BIG_ENDIAN);
        // Writes a two-byte big-endian length, then the bytes, so "id" becomes 00 02 69 64.
        keybuff.putShort((short) count);
        keybuff.put(k.getBytes());
        fos.write(k_bytes);
    }
}
