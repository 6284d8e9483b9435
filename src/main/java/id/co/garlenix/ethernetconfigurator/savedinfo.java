/*
 * Holds an IP address, subnet, gateway and one DNS entry, and persists them with Java
 * serialization to savedinfo.txt in a given directory. Save writes the whole object. Load reads it
 * back and copies the four values into this instance, and returns false without changing anything
 * when the file is missing.
 */
package id.co.garlenix.ethernetconfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class savedinfo implements Serializable {
    private String ip, subnet, gateway, dns1;
    /**
     * As a non-transient instance field, the file name is serialized along with the data.
     */
    private final String filename = "savedinfo.txt";

    /**
     * Starting with empty strings means the getters return "" rather than null before any Load.
     */
    public savedinfo() {
        this.ip = "";
        this.subnet = "";
        this.gateway = "";
        this.dns1 = "";
    }

    public savedinfo(String ip, String subnet, String gateway, String dns1) {
        this.ip = ip;
        this.subnet = subnet;
        this.gateway = gateway;
        this.dns1 = dns1;
    }

    public void Save(String working_dir) throws IOException {
        File f = new File(working_dir, filename);
        try (FileOutputStream fos = new FileOutputStream(f);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(this);
        }
    }

    public boolean Load(String working_dir) throws IOException, ClassNotFoundException {
        File f = new File(working_dir, filename);
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f);
                 ObjectInputStream ois = new ObjectInputStream(fis)) {
                // A file holding another type throws ClassCastException. IOException and
                // ClassNotFoundException propagate to the caller.
                savedinfo sv = (savedinfo) ois.readObject();
                ip = sv.getIp();
                subnet = sv.getSubnet();
                gateway = sv.getGateway();
                dns1 = sv.getDns1();
                return true;
            }
        } else return false;
    }

    public String getIp() {
        return ip;
    }

    public String getSubnet() {
        return subnet;
    }

    public String getGateway() {
        return gateway;
    }

    public String getDns1() {
        return dns1;
    }
}
