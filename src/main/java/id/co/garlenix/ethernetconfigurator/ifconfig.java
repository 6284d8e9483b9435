/*
 * Runs ifconfig through a root shell for one network interface, either to read its state or to
 * bring it up, bring it down, or assign an IPv4 address and netmask. Each command joins the
 * interface name and its arguments, each wrapped as a single-quoted shell argument, and passes the
 * result to mycodes.SU_Execute. The action methods report the outcome twice: as a boolean and
 * through an optional resultcallback. Get hands the printed lines to the nested Result, which
 * scans each line for labelled fields such as "inet addr:" or "RX bytes:". When Result receives no
 * lines, isExists stays false and every field keeps its default.
 */
package id.co.garlenix.ethernetconfigurator;

import android.util.Log;

public class ifconfig {
    /**
     * Name passed to every command. It is never blank after construction, because an empty or
     * whitespace-only argument falls back to "eth0".
     */
    private final String interfacename;

    /**
     * Basic class to perform ifconfig. Must run as superuser. </br>
     *
     * @param interface_name Interface name to perform ifconfig.
     */
    public ifconfig(String interface_name) {
        // Trimming first makes "  " count as empty, so it becomes "eth0". A null argument throws
        // NullPointerException here.
        interface_name = interface_name.trim();
        if (interface_name.isEmpty()) interfacename = "eth0";
        else interfacename = interface_name;
    }

    /**
     * Get Interface information. </br>
     *
     * @return The ifconfig results. </br>
     */
    public Result Get() {
        // Blocks until the root shell exits. For the default name the shell receives ifconfig
        // 'eth0'.
        mycodes.sudoresult _result = mycodes.SU_Execute("ifconfig " + quote(interfacename));
        Result result;
        if (_result.success) {
            // SU_Execute ends the shell with a bare exit, so this code is the exit status of
            // ifconfig itself.
            if (_result.process_code == 0) {
                // Output is split on newlines, so even empty output arrives as one empty string.
                // That gives a Result whose isExists is true but with no fields set.
                result = new Result(_result.process_out);
            } else {
                Log.e("ifconfig", "ifconfig Error: " + mycodes.StringCombiner(",", _result.process_err));
                // The error is only logged: an empty array leaves isExists false, as for a
                // missing interface.
                result = new Result(new String[0]);
            }
        } else {
            // Here the su process could not be started or read, and the message comes from the
            // caught exception.
            Log.e("ifconfig", "ifconfig Exception: " + _result.exceptionmessage);
            result = new Result(new String[0]);
        }

        return result;
    }

    /**
     * Set Interface to Up. </br>
     *
     * @param result : Delegate results for callback. </br>
     * @return Result of action succeed or failed.
     */
    public boolean Up(resultcallback result) {
        // Uses the same blocking root call as Get. When a callback is given, it runs on the
        // calling thread before the boolean is returned.
        mycodes.sudoresult _result = mycodes.SU_Execute("ifconfig " + quote(interfacename) + " up");
        if (_result.success) {
            if (_result.process_code == 0) {
                if (result != null) result.onResult(true, "success");
                return true;
            } else {
                // Stderr lines are joined with commas, so ["a","b"] is reported as "a,b".
                if (result != null)
                    result.onResult(false, mycodes.StringCombiner(",", _result.process_err));
                Log.e("ifconfig", "ifconfig Error: " + mycodes.StringCombiner(",", _result.process_err));
            }
        } else {
            if (result != null)
                result.onResult(false, _result.exceptionmessage);
            Log.e("ifconfig", "ifconfig Exception: " + _result.exceptionmessage);
        }

        return false;
    }

    /**
     * Set Interface to Down. </br>
     *
     * @param result : Delegate results for callback. </br>
     * @return Result of action succeed or failed.
     */
    public boolean Down(resultcallback result) {
        // Works like Up but with the down keyword, and reports through the callback and the return
        // value in the same way.
        mycodes.sudoresult _result = mycodes.SU_Execute("ifconfig " + quote(interfacename) + " down");
        if (_result.success) {
            if (_result.process_code == 0) {
                if (result != null) result.onResult(true, "success");
                return true;
            } else {
                if (result != null)
                    result.onResult(false, mycodes.StringCombiner(",", _result.process_err));
                Log.e("ifconfig", "ifconfig Error: " + mycodes.StringCombiner(",", _result.process_err));
            }
        } else {
            if (result != null)
                result.onResult(false, _result.exceptionmessage);
            Log.e("ifconfig", "ifconfig Exception: " + _result.exceptionmessage);
        }

        return false;
    }

    /**
     * Set Interface IP Address and subnet. </br>
     *
     * @param ip_addr IP Address to set for interface. </br>
     * @param netmask Netmask to set for interface. </br>
     * @param result  : Delegate results for callback. </br>
     * @return Result of action succeed or failed.
     */
    public boolean Set(String ip_addr, String netmask, resultcallback result) {
        mycodes.sudoresult _result = mycodes.SU_Execute("ifconfig " + quote(interfacename) + " " + quote(ip_addr) + " netmask " + quote(netmask) + " up");
        if (_result.success) {
            if (_result.process_code == 0) {
                if (result != null) result.onResult(true, "success");
                return true;
            } else {
                if (result != null)
                    result.onResult(false, mycodes.StringCombiner(",", _result.process_err));
                Log.e("ifconfig", "ifconfig Error: " + mycodes.StringCombiner(",", _result.process_err));
            }
        } else {
            if (result != null)
                result.onResult(false, _result.exceptionmessage);
            Log.e("ifconfig", "ifconfig Exception: " + _result.exceptionmessage);
        }

        return false;
    }

    /**
     * Quote a value as a single shell argument. </br>
     */
    private static String quote(String s) {
        // Wraps the value in single quotes and rewrites each inner quote as '\'' so the shell sees
        // one argument: eth'0 becomes 'eth'\''0'. A null value becomes the text null through
        // String.valueOf.
        return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
    }

    /**
     * Class to store interface information. </br>
     */
    public static class Result {
        /**
         * True once any lines were supplied, even if none of them matched a field.
         */
        private boolean isExists = false;
        private String HWaddr, Driver, ipv4, ipv6, ipv4broadcast, ipv4mask, Scope;
        private long RXbytes, TXbytes;
        /**
         * Counters are parsed as int, so a value above 2147483647 throws NumberFormatException out
         * of the constructor and out of Get. The byte totals use long instead.
         */
        private int RXpackets, TXpackets, RXerrors, TXerrors, RXdropped, TXdropped, RXoverruns, TXoverruns, RXframe, TXcarrier, TXcollisions, TXqueuelen, MTU, Metric;
        private boolean isUP, isBROADCAST, isMULTICAST, isRUNNING;

        /**
         * An empty array leaves every field at its default: null strings, zero counters and false
         * flags.
         */
        public Result(String[] information_lines) {
            if (information_lines.length > 0) {
                isExists = true;
                this.examine(information_lines);
            }
        }

        /**
         * Every test runs on every line, so one line can fill several fields, and a later matching
         * line overwrites an earlier value. Each value is the text after its label up to the next
         * space.
         */
        private void examine(String... information_lines) {
            for (String line : information_lines) {
                if (line.contains("HWaddr"))
                    HWaddr = line.split("HWaddr ")[1].split(" ")[0];

                // Driver keeps everything after "Driver ", spaces included.
                if (line.contains("Driver"))
                    Driver = line.split("Driver ")[1];

                if (line.contains("inet addr:")) {
                    ipv4 = line.split("inet addr:")[1].split(" ")[0];
                    // Loopback and point-to-point lines have no broadcast field.
                    if (line.contains("Bcast:"))
                        ipv4broadcast = line.split("Bcast:")[1].split(" ")[0];
                    // Expects a Mask: field on every line that has inet addr:. Without one, index
                    // 1 does not exist and the lookup throws.
                    ipv4mask = line.split("Mask:")[1].split(" ")[0];
                }

                // The value runs only to the next space, so a prefix such as /64 stays attached to
                // the address.
                if (line.contains("inet6 addr:"))
                    ipv6 = line.split("inet6 addr: ")[1].split(" ")[0];

                // Scope is taken from any line that carries Scope:, so with several inet6 lines
                // the scope of the last one is kept.
                if (line.contains("Scope:"))
                    Scope = line.split("Scope:")[1].split(" ")[0];

                if (line.contains("MTU:"))
                    MTU = Integer.parseInt(line.split("MTU:")[1].split(" ")[0]);
                if (line.contains("Metric:"))
                    Metric = Integer.parseInt(line.split("Metric:")[1].split(" ")[0]);

                // A line such as "RX packets:12 errors:0 dropped:0 overruns:0 frame:0" sets
                // RXpackets and the four RX counters below in one pass.
                if (line.contains("RX packets:"))
                    RXpackets = Integer.parseInt(line.split("RX packets:")[1].split(" ")[0]);
                // Matching relies on each line holding only one of RX and TX next to errors:,
                // dropped: or overruns:. A line holding both would set the RX and TX counters from
                // the same first match.
                if (line.contains("RX") && line.contains("errors:"))
                    RXerrors = Integer.parseInt(line.split("errors:")[1].split(" ")[0]);
                if (line.contains("RX") && line.contains("dropped:"))
                    RXdropped = Integer.parseInt(line.split("dropped:")[1].split(" ")[0]);
                if (line.contains("RX") && line.contains("overruns:"))
                    RXoverruns = Integer.parseInt(line.split("overruns:")[1].split(" ")[0]);
                if (line.contains("RX") && line.contains("frame:"))
                    RXframe = Integer.parseInt(line.split("frame:")[1].split(" ")[0]);

                if (line.contains("TX packets:"))
                    TXpackets = Integer.parseInt(line.split("TX packets:")[1].split(" ")[0]);
                if (line.contains("TX") && line.contains("errors:"))
                    TXerrors = Integer.parseInt(line.split("errors:")[1].split(" ")[0]);
                if (line.contains("TX") && line.contains("dropped:"))
                    TXdropped = Integer.parseInt(line.split("dropped:")[1].split(" ")[0]);
                if (line.contains("TX") && line.contains("overruns:"))
                    TXoverruns = Integer.parseInt(line.split("overruns:")[1].split(" ")[0]);
                if (line.contains("TX") && line.contains("carrier:"))
                    TXcarrier = Integer.parseInt(line.split("carrier:")[1].split(" ")[0]);
                // collisions and txqueuelen are matched by their labels alone, with no TX prefix
                // required.
                if (line.contains("collisions:"))
                    TXcollisions = Integer.parseInt(line.split("collisions:")[1].split(" ")[0]);
                if (line.contains("txqueuelen:"))
                    TXqueuelen = Integer.parseInt(line.split("txqueuelen:")[1].split(" ")[0]);

                // Both byte totals can sit on one line, and each split looks only at its own
                // label.
                if (line.contains("RX bytes:"))
                    RXbytes = Long.parseLong(line.split("RX bytes:")[1].split(" ")[0]);
                if (line.contains("TX bytes:"))
                    TXbytes = Long.parseLong(line.split("TX bytes:")[1].split(" ")[0]);

                // Flags are plain substring tests that are only ever set, never cleared. A line
                // reading "UP BROADCAST RUNNING MULTICAST" sets all four.
                if (line.contains("UP"))
                    isUP = true;
                if (line.contains("BROADCAST"))
                    isBROADCAST = true;
                if (line.contains("MULTICAST"))
                    isMULTICAST = true;
                if (line.contains("RUNNING"))
                    isRUNNING = true;
            }
        }

        @Override
        public String toString() {
            // Summarises only some of the fields. It leaves out MTU, Metric, Scope and every
            // counter other than packets and bytes.
            return "HWaddr: " + HWaddr + "\n" +
                    "Driver: " + Driver + "\n" +
                    "ipv4: " + ipv4 + "\n" +
                    "ipv6: " + ipv6 + "\n" +
                    "ipv4broadcast: " + ipv4broadcast + "\n" +
                    "ipv4mask: " + ipv4mask + "\n" +
                    "RXpackets: " + RXpackets + "\n" +
                    "TXpackets: " + TXpackets + "\n" +
                    "RXbytes: " + RXbytes + "\n" +
                    "TXbytes: " + TXbytes + "\n" +
                    "isUP: " + isUP + "\n" +
                    "isBROADCAST: " + isBROADCAST + "\n" +
                    "isMULTICAST: " + isMULTICAST + "\n" +
                    "isRUNNING: " + isRUNNING + "\n";
        }

        /**
         * Getters return null for text fields whose label never appeared and 0 for missing
         * numbers.
         */
        public String getHWaddr() {
            return HWaddr;
        }

        public String getIpv4() {
            return ipv4;
        }

        public String getDriver() {
            return Driver;
        }

        public String getIpv6() {
            return ipv6;
        }

        public String getIpv4broadcast() {
            return ipv4broadcast;
        }

        public String getIpv4mask() {
            return ipv4mask;
        }

        public int getMTU() {
            return MTU;
        }

        public int getMetric() {
            return Metric;
        }

        public int getRXpackets() {
            return RXpackets;
        }

        public int getTXpackets() {
            return TXpackets;
        }

        public int getRXerrors() {
            return RXerrors;
        }

        public int getTXerrors() {
            return TXerrors;
        }

        public int getRXdropped() {
            return RXdropped;
        }

        public int getTXdropped() {
            return TXdropped;
        }

        public int getRXoverruns() {
            return RXoverruns;
        }

        public int getTXoverruns() {
            return TXoverruns;
        }

        public int getRXframe() {
            return RXframe;
        }

        public int getTXcarrier() {
            return TXcarrier;
        }

        public int getTXcollisions() {
            return TXcollisions;
        }

        public int getTXqueuelen() {
            return TXqueuelen;
        }

        public long getRXbytes() {
            return RXbytes;
        }

        public long getTXbytes() {
            return TXbytes;
        }

        public boolean isUP() {
            return isUP;
        }

        public boolean isBROADCAST() {
            return isBROADCAST;
        }

        public boolean isMULTICAST() {
            return isMULTICAST;
        }

        public boolean isRUNNING() {
            return isRUNNING;
        }

        public String getScope() {
            return Scope;
        }

        /**
         * False only when Get passed no lines, which happens when ifconfig exits nonzero or the
         * shell could not run.
         */
        public boolean isExists() {
            return isExists;
        }
    }
}
