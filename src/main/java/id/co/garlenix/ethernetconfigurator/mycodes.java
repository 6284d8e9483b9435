package id.co.garlenix.ethernetconfigurator;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.regex.Pattern;

public class mycodes {
    private static final String IPV4_PATTERN = "^(([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])(\\.(?!$)|$)){4}$";

    /**
     * Convert mac address byte to string format. </br>
     *
     * @param mac Byte array to convert. </br>
     * @return MAC address in String. (Example: AA:AA:AA:AA:AA:AA)
     */
    public static String MACtoString(byte[] mac) {
        // Convert MAC address to string
        String macAddress = "N/A";
        if (mac != null && mac.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                // %02X prints a byte unsigned in two hex digits, so {0x00, 0x1A, (byte) 0xFF}
                // gives "00:1A:FF". Null or empty input gives "N/A".
                builder.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? ":" : ""));
            }
            macAddress = builder.toString();
        }
        return macAddress;
    }

    /**
     * Check if string is valid or not. </br>
     *
     * @param string String to check. </br>
     * @return Result of the string checking process.
     */
    public static boolean valid_string(String string) {
        return string != null && !string.isEmpty();
    }

    /**
     * Check if ip address is valid or not. </br>
     *
     * @param IP_Address IP Address to check. </br>
     * @return Result of the IP_Address checking process.
     */
    public static boolean valid_ip(String IP_Address) {
        if (valid_string(IP_Address)) {
            // Accepts IPv4 only. Null or empty input fails before the pattern is applied.
            Pattern pattern = Pattern.compile(IPV4_PATTERN);
            return pattern.matcher(IP_Address).matches();
        }
        return false;
    }

    /**
     * String combiner. </br>
     *
     * @param StringsToCombine Strings array to combine. </br>
     * @return Combined string.
     */
    public static String StringCombiner(String seperator, String... StringsToCombine) {
        String combined = "";

        // Null or no strings give "". The separator goes only between items, so ("," , "a", "b")
        // gives "a,b".
        if (StringsToCombine != null && StringsToCombine.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < StringsToCombine.length; i++) {
                builder.append(StringsToCombine[i]);
                if (i < StringsToCombine.length - 1)
                    builder.append(seperator);
            }
            combined = builder.toString();
        }

        return combined;
    }

    /**
     * Get IP addresses and combine it into one long sentence with ", " seperator. </br>
     *
     * @param IP_Addresses Element to get the ip addresses. </br>
     * @return IP Addresses in sentence.
     */
    public static String IP_Combiner(Enumeration<InetAddress> IP_Addresses) {
        String IP_String = "N/A";
        // Null gives "N/A"; an empty enumeration gives "".
        if (IP_Addresses != null) {
            StringBuilder IPs = new StringBuilder();
            while (IP_Addresses.hasMoreElements()) {
                InetAddress ipAddr = IP_Addresses.nextElement();
                IPs.append(ipAddr.getHostAddress());
                if (IP_Addresses.hasMoreElements()) IPs.append(", ");
            }
            IP_String = IPs.toString();
        }
        return IP_String;
    }

    /**
     * Read input stream fully and put it into one long string. </br>
     *
     * @param input Input stream to read. </br>
     * @return The result.
     */
    private static String readfully(InputStream input) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        // Reads until end of stream. Decoding happens once at the end, so UTF-8 characters split
        // across buffer reads stay intact.
        while ((length = input.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        return result.toString("UTF-8");
    }

    /**
     * Copy file using superuser. </br>
     *
     * @param inputfile  The file path to copy. </br>
     * @param outputfile The new file path. </br>
     */
    public static boolean CopyFile(String inputfile, String outputfile) {
        // Both paths are quoted so spaces or quotes in them stay one argument each.
        sudoresult _result = SU_Execute("cp " + quote(inputfile) + " " + quote(outputfile));

        if (_result.success) {
            if (_result.process_code == 0) {
                // Indexing [0] holds because SU_Execute splits output, and split always returns at
                // least one element.
                Log.d("CopyFile", "Process code : " + _result.process_code + " output : " + _result.process_out[0]);
                return true;
            } else
                Log.d("CopyFile", "Process code : " + _result.process_code + " error : " + _result.process_err[0]);
        } else
            Log.d("CopyFile", "Exception : " + _result.exceptionmessage);
        return false;
    }

    /**
     * Quote a value as a single shell argument. </br>
     */
    private static String quote(String s) {
        return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
    }

    /**
     * Perform superuser command to system's shell.
     *
     * @param cmd The command to execute. </br>
     */
    public static sudoresult SU_Execute(String cmd) {
        Process exec = null;
        try {
            // Commands go to a single su shell through its stdin rather than as an exec argument.
            exec = Runtime.getRuntime().exec("su");
            DataOutputStream cmdprocess = new DataOutputStream(exec.getOutputStream());
            DataInputStream out = new DataInputStream(exec.getInputStream());
            DataInputStream err = new DataInputStream(exec.getErrorStream());

            // The trailing exit ends the shell with the status of cmd, so exit_code reports the
            // command's own result.
            cmdprocess.writeBytes(cmd + "\n");
            cmdprocess.writeBytes("exit\n");
            cmdprocess.flush();
            // Closing stdin sends end-of-input, which the shell needs before its output reaches
            // end of stream.
            cmdprocess.close();

            Log.d("SU_Execute", "Executing Command : " + cmd);

            String out_str = readfully(out);
            String err_str = readfully(err);
            if (!out_str.isEmpty())
                Log.d("SU_Execute", "Result : " + out_str);
            if (!err_str.isEmpty())
                Log.d("SU_Execute", "Error : " + err_str);
            int exit_code = exec.waitFor();
            Log.d("SU_Execute", "Exit code : " + exit_code);

            // success true only means su ran; callers must still check process_code. Both arrays
            // hold at least one element, "" when the stream was empty.
            return new sudoresult(true, "", exit_code, out_str.split("\n"), err_str.split("\n"));
        } catch (IOException | InterruptedException e) {
            Log.d("SU_Execute", "Exception : " + e.getMessage());
            // On failure the code is -1 and both arrays are empty.
            return new sudoresult(false, e.getMessage());
        } finally {
            // destroy closes the shell's pipes, and ends the shell if reading or waiting failed.
            if (exec != null) exec.destroy();
        }
    }

    /**
     * Perform a su command to check if su is available on device. </br>
     */
    public static boolean CheckSU() {
        //Check if we can get root access
        sudoresult _result = SU_Execute("id");

        if (_result.success) {
            if (_result.process_code == 0) {
                Log.d("CheckSU", "Process code : " + _result.process_code + " output : " + _result.process_out[0]);
                // Root is confirmed only when the id output shows uid=0, not by the exit code
                // alone.
                return _result.process_out[0].contains("uid=0");
            } else {
                Log.d("CheckSU", "Process code : " + _result.process_code + " error : " + _result.process_err[0]);
                return _result.process_out[0].contains("uid=0");
            }
        } else
            Log.d("CheckSU", "Exception : " + _result.exceptionmessage);

        return false;
    }

    /**
     * Convert netmask address to CIDR prefix.
     *
     * @param IpNetmask netmask address. </br>
     * @return The number of one bits in the netmask. (Example: 24 for 255.255.255.0)
     */
    public static int convertNetmasktoCIDR(String IpNetmask) {
        int cidr = 0;
        for (String part : IpNetmask.split("\\."))
            cidr += Integer.bitCount(Integer.parseInt(part));
        return cidr;
    }


    /**
     * Class for su result. </br>
     */
    public static class sudoresult {
        /**
         * With success false, process_code is -1 and the arrays are empty. Otherwise the arrays
         * come from splitting on newlines.
         */
        public final boolean success;
        public final String[] process_out, process_err;
        public final String exceptionmessage;
        public final int process_code;

        public sudoresult(boolean success, String exceptionmessage) {
            this.success = success;
            this.exceptionmessage = exceptionmessage;
            this.process_code = -1;
            this.process_out = new String[]{};
            this.process_err = new String[]{};
        }

        public sudoresult(boolean success, String exceptionmessage, int process_code, String[] output, String[] err) {
            this.success = success;
            this.exceptionmessage = exceptionmessage;
            this.process_code = process_code;
            this.process_out = output;
            this.process_err = err;
        }
    }
}
