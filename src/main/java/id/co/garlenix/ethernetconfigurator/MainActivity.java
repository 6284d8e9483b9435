/*
 * Lets the user enter a static IPv4 address, subnet mask, gateway and DNS server for the first
 * network interface whose name starts with "eth", save them as a config file, and restart that
 * interface. onCreate finds the interface, confirms it through ifconfig and then wires two
 * buttons. The confirm button checks each field, writes the config under the app's data directory
 * with SaveNetConfig, then copies it into the ethernet directory. onPause stores the current field
 * text through savedinfo and onResume reloads it, so entries come back whenever the activity
 * returns. All messages go through log, which writes to the on-screen log once onCreate has
 * created it.
 */
package id.co.garlenix.ethernetconfigurator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate and used as the folder for both the local config file and the saved field
     * values, so it is null until onCreate has run.
     */
    private String appdir;
    private final String ethernetDirectory = "/data/misc/ethernet/";
    private final String ethernetConfigFile = "ipconfig.txt";
    /**
     * Stays null until onCreate creates it, so any log call made before that goes to logcat
     * instead of the screen.
     */
    private logging logcontroller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application info is only reachable once the base context is attached
        appdir = getApplicationInfo().dataDir;
        setContentView(R.layout.activity_main);
        String versionName;
        try {
            // A missing package is rethrown as an unchecked exception, so activity creation fails
            // instead of going on without a version.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        EditText ipaddressvalue = findViewById(R.id.ipaddressvalue);
        EditText subnetvalue = findViewById(R.id.subnetvalue);
        EditText gatewayvalue = findViewById(R.id.gatewayvalue);
        EditText dns1value = findViewById(R.id.dns1value);
        TextView log = findViewById(R.id.log);
        // From here on, every log call goes to this TextView and no longer reaches logcat,
        // whatever its level.
        logcontroller = new logging(log);
        log(Log.INFO, "onCreate", "Application started, version = " + versionName);
        log(Log.INFO, "onCreate", "Created by Example Corp 2024");
        log(Log.DEBUG, "onCreate", "Activity created");

        // The root check is only logged; neither button is enabled or disabled by its result.
        boolean rootaccess = mycodes.CheckSU();
        log(Log.INFO, "onCreate", "Root Access: ", String.valueOf(rootaccess));

        NetworkInterface ethernetInterface = CheckEthernetExists();
        // There are two separate failure checks: the platform lists no "eth" interface, or
        // ifconfig reports the named interface as absent. Showing the dialog does not block, so
        // the early return is what keeps the buttons without listeners; the dialog's OK button
        // then closes the activity.
        if (ethernetInterface == null) {
            log(Log.ERROR, "onCreate", "Ethernet not found");
            showAlertDialog(this, "Error", "Ethernet not found", (dialog, which) -> finish());
            return;
        }
        // This instance is captured by the restart listener below and reused for every later down
        // and up.
        ifconfig ethernet = new ifconfig(ethernetInterface.getName());
        ifconfig.Result ethResult = ethernet.Get();
        if (!ethResult.isExists()) {
            log(Log.ERROR, "onCreate", "Ethernet not found");
            showAlertDialog(this, "Error", "Ethernet not found", (dialog, which) -> finish());
            return;
        }
        log(Log.INFO, "onCreate", "Ethernet found, name = " + ethernetInterface.getName() + ", MAC = " + ethResult.getHWaddr() + ", IP = " + ethResult.getIpv4());

        Button confirmbutton = findViewById(R.id.confirmbutton);
        confirmbutton.setOnClickListener(v -> {
            log(Log.DEBUG, "confirmbutton", "Button clicked");
            String ip = ipaddressvalue.getText().toString();
            String subnet = subnetvalue.getText().toString();
            String gateway = gatewayvalue.getText().toString();
            String dns1 = dns1value.getText().toString();
            // The checks are nested in a fixed order: IP, subnet, gateway, DNS. Only the first
            // invalid field is reported, and its dialog's OK button moves focus back to that
            // field; the fields after it are not checked.
            if (mycodes.valid_ip(ip)) {
                if (mycodes.valid_ip(subnet)) {
                    if (mycodes.valid_ip(gateway)) {
                        if (mycodes.valid_ip(dns1)) {
                            boolean saveSuccess = SaveNetConfig(appdir, ethernetInterface.getName(), ip, subnet, gateway, dns1,"0.0.0.0");
                            if (saveSuccess) {
                                // The configuration is written to the app's own data directory
                                // first and then copied into the ethernet directory. The copy runs
                                // only if that local write succeeded.
                                File source = new File(appdir, ethernetConfigFile);
                                File destination = new File(ethernetDirectory, ethernetConfigFile);
                                // If the copy fails, the freshly written local file is left in
                                // appdir and the user sees an error dialog.
                                if (mycodes.CopyFile(source.getAbsolutePath(), destination.getAbsolutePath())) {
                                    log(Log.DEBUG, "confirmbutton", "Configuration saved to " + destination.getAbsolutePath());
                                    showAlertDialog(this, "Success", "Configuration saved", (dialog, which) -> { });
                                } else {
                                    log(Log.ERROR, "confirmbutton", "Failed to save configuration to ethernet directory");
                                    showAlertDialog(this, "Error", "Failed to save configuration to ethernet directory", (dialog, which) -> { });
                                }
                            } else {
                                log(Log.ERROR, "confirmbutton", "Failed to save configuration to local directory");
                                showAlertDialog(this, "Error", "Failed to save configuration", (dialog, which) -> { });
                            }
                        } else {
                            log(Log.ERROR, "confirmbutton", "Invalid DNS");
                            showAlertDialog(this, "Error", "Invalid DNS", (dialog, which) -> dns1value.requestFocus());
                        }
                    } else {
                        log(Log.ERROR, "confirmbutton", "Invalid Gateway");
                        showAlertDialog(this, "Error", "Invalid Gateway", (dialog, which) -> gatewayvalue.requestFocus());
                    }
                } else {
                    log(Log.ERROR, "confirmbutton", "Invalid Subnet Mask");
                    showAlertDialog(this, "Error", "Invalid Subnet Mask", (dialog, which) -> subnetvalue.requestFocus());
                }
            } else {
                log(Log.ERROR, "confirmbutton", "Invalid IP Address");
                showAlertDialog(this, "Error", "Invalid IP Address", (dialog, which) -> ipaddressvalue.requestFocus());
            }
        });

        Button restartnetworkbutton = findViewById(R.id.restartbutton);
        restartnetworkbutton.setOnClickListener(v -> {
            log(Log.DEBUG, "restartbutton", "Button clicked");
            showConfirmationBox(MainActivity.this, "Restart Confirmation", "Are you sure want to restart interface eth0 ?", "Yes", "No", (dialog, which) -> {
                // Down and Up run in turn inside the Yes handler, and Up is tried even when Down
                // fails. Each callback logs its command output at DEBUG on success and at ERROR
                // otherwise.
                if(ethernet.Down((success, data) -> log(success? Log.DEBUG : Log.ERROR, "restartbutton", data))) {
                    log(Log.DEBUG, "restartbutton", "Interface eth0 down");
                } else {
                    log(Log.ERROR, "restartbutton", "Failed to down interface eth0");
                }
                if(ethernet.Up((success, data) -> log(success? Log.DEBUG : Log.ERROR, "restartbutton", data))) {
                    log(Log.DEBUG, "restartbutton", "Interface eth0 up");
                } else {
                    log(Log.ERROR, "restartbutton", "Failed to up interface eth0");
                }
            }, null);
        });
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Nothing is put into or read from the Bundle here; the fields are kept across pauses by
        // savedinfo in onPause and onResume.
        log(Log.DEBUG, "onRestoreInstanceState", "EditText restored");
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        log(Log.DEBUG, "onSaveInstanceState", "EditText saved");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        log(Log.DEBUG, "onDestroy", "Activity destroyed");
    }
    @Override
    protected void onPause() {
        super.onPause();
        log(Log.DEBUG, "onPause", "Activity paused");
        // The views are looked up again because onCreate kept them only in local variables.
        // setContentView runs before onCreate's early returns, so these lookups also find the
        // views when no interface was found.
        EditText ipaddressvalue = findViewById(R.id.ipaddressvalue);
        EditText subnetvalue = findViewById(R.id.subnetvalue);
        EditText gatewayvalue = findViewById(R.id.gatewayvalue);
        EditText dns1value = findViewById(R.id.dns1value);
        // Each pause takes a snapshot of the four fields, raw and unvalidated. A save failure is
        // only logged, and that log entry uses the "onCreate" tag.
        savedinfo lastinfo = new savedinfo(
                ipaddressvalue.getText().toString(),
                subnetvalue.getText().toString(),
                gatewayvalue.getText().toString(),
                dns1value.getText().toString());
        try {
            lastinfo.Save(appdir);
        } catch (IOException e) {
            log(Log.ERROR, "onCreate", "Failed to save info");
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        log(Log.DEBUG, "onRestart", "Activity restarted");
    }
    @Override
    protected void onResume() {
        super.onResume();
        log(Log.DEBUG, "onResume", "Activity resumed");
        // onResume also runs right after the first onCreate, so the last saved values fill the
        // fields each time the activity comes to the foreground. If Load returns false, the fields
        // keep whatever text they had.
        savedinfo lastinfo = new savedinfo();
        try {
            if (lastinfo.Load(appdir)) {
                log(Log.DEBUG, "onResume", "Saved info loaded");
                EditText ipaddressvalue = findViewById(R.id.ipaddressvalue);
                EditText subnetvalue = findViewById(R.id.subnetvalue);
                EditText gatewayvalue = findViewById(R.id.gatewayvalue);
                EditText dns1value = findViewById(R.id.dns1value);
                ipaddressvalue.setText(lastinfo.getIp());
                subnetvalue.setText(lastinfo.getSubnet());
                gatewayvalue.setText(lastinfo.getGateway());
                dns1value.setText(lastinfo.getDns1());
            } else {
                log(Log.DEBUG, "onResume", "Failed to load saved info");
            }
        } catch (IOException e) {
            log(Log.ERROR, "onCreate", "Failed to load saved info");
        } catch (ClassNotFoundException e) {
            log(Log.ERROR, "onCreate", "load saved info failed, Class not found");
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        log(Log.DEBUG, "onStart", "Activity started");
    }
    @Override
    protected void onStop() {
        super.onStop();
        log(Log.DEBUG, "onStop", "Activity stopped");
    }
    /**
     * The appdir parameter hides the field of the same name. FileOutputStream without an append
     * flag replaces any earlier ipconfig.txt. The netmask goes through
     * mycodes.convertNetmasktoCIDR before it is written.
     */
    private boolean SaveNetConfig(String appdir, String interfacename, String ipaddress, String netmask, String gateway, String dns1, String dns2) {
        File ipconfigfile = new File(appdir, ethernetConfigFile);
        // Try-with-resources closes the stream even if writing throws. Any IOException makes the
        // method return false, so the caller skips the copy into the ethernet directory.
        try (FileOutputStream file = new FileOutputStream(ipconfigfile)) {
            ipconfigwriter writer = new ipconfigwriter(file);
            writer.WriteStaticIP(interfacename, ipaddress, mycodes.convertNetmasktoCIDR(netmask), gateway, dns1, dns2);
            writer.Close();
            return true;
        } catch (IOException e) {
            log(Log.ERROR, "SaveNetConfig", "Failed to save configuration to " + ipconfigfile.getAbsolutePath());
            return false;
        }
    }
    // Writes to the on-screen log when available, otherwise to logcat
    private void log(int type,String method, String ...message) {
        // A null or empty message gives an empty string. Several parts are joined with a space
        // separator; for example, the root-access call passes the label and "true" or "false" as
        // two separate parts.
        String log = message != null && message.length > 0 ? mycodes.StringCombiner(" ",message) : "";
        // Once the on-screen log exists, the level is ignored. Before that, the level picks the
        // logcat method and the method name serves as the tag, and any level outside the five
        // listed cases, such as Log.ASSERT, prints nothing.
        if(logcontroller != null) {
            logcontroller.Add(method, log);
            return;
        }
        switch(type) {
            case Log.VERBOSE:
                Log.v(method, log);
                break;
            case Log.DEBUG:
                Log.d(method, log);
                break;
            case Log.INFO:
                Log.i(method, log);
                break;
            case Log.WARN:
                Log.w(method, log);
                break;
            case Log.ERROR:
                Log.e(method, log);
                break;
        }
    }
    private void showAlertDialog(Context context, String title, String message,DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The single OK button runs the caller's listener. show returns at once, so code after the
        // call keeps running while the dialog is open.
        builder.setPositiveButton("OK", listener);
        builder.show();
    }
    private void showConfirmationBox(Context context, String title, String message, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener positiveButtonListener, DialogInterface.OnClickListener negativeButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonText, positiveButtonListener);
        // A null listener, as the restart button passes for No, means that button only dismisses
        // the dialog.
        builder.setNegativeButton(negativeButtonText, negativeButtonListener);
        builder.show();
    }
    // Returns the first interface whose name starts with "eth", or null
    private NetworkInterface CheckEthernetExists() {
        try {
            // Any name starting with "eth" matches, and the list's order decides which one is
            // picked when there are several. A SocketException is logged and ends in the same null
            // result as finding no match.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                log(Log.ERROR, "CheckEthernetExists", "Failed to get network interfaces");
                return null;
            }
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (networkInterface.getName().startsWith("eth")) {
                    return networkInterface;
                }
            }
        } catch (SocketException e) {
            log(Log.ERROR, "CheckEthernetExists", "Failed to get network interfaces");
        }
        return null;
    }
}
