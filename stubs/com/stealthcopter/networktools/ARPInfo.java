/*
 * Replacement for the network tools library's ARPInfo: reads the kernel's ARP table,
 * /proc/net/arp, or the file that the system property "arp" names, in the same format.
 */
package com.stealthcopter.networktools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class ARPInfo {

    private static final String EMPTY_MAC = "00:00:00:00:00:00";

    /**
     * The rows of the table whose MAC is known, each as its columns: IP, HW type, flags, MAC, ...
     */
    private static ArrayList<String[]> readTable() {
        ArrayList<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(System.getProperty("arp", "/proc/net/arp")))) {
            reader.readLine();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] row = line.trim().split("\\s+");
                if (row.length > 3 && !row[3].equals(EMPTY_MAC)) {
                    rows.add(row);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rows;
    }

    public static ArrayList<String> getAllIPAddressesInARPCache() {
        ArrayList<String> ips = new ArrayList<>();
        for (String[] row : readTable()) {
            ips.add(row[0]);
        }
        return ips;
    }

    public static String getMACFromIPAddress(String ip) {
        for (String[] row : readTable()) {
            if (row[0].equals(ip)) {
                return row[3];
            }
        }
        return null;
    }
}
