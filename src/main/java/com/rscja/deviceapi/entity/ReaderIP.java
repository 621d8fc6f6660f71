package com.rscja.deviceapi.entity;

/**
 * Information: ip settings
 */
public class ReaderIP {

    /**
     * Automatically allocate ip address
     */
    private boolean isDHCP;

    /**
     * ip address
     */
    private String ip;

    /**
     * default gateway
     */
    private String gateway;

    /**
     * subnet mask
     */
    private String subnetMask;

    /**
     * dNS address
     */
    private String dns1;

    /**
     * All fields start null and isDHCP starts false; fill them with the setters.
     */
    public ReaderIP() {
    }

    /**
     * Leaves isDHCP at its default false, so an object built this way describes a static address
     * until setDHCP(true) is called.
     */
    public ReaderIP(String ip, String gateway, String subnetMask, String dns1) {
        this.ip = ip;
        this.gateway = gateway;
        this.subnetMask = subnetMask;
        this.dns1 = dns1;
    }

    /**
     * dNS address
     */
    public String getDns1() {
        return dns1;
    }

    /**
     * Whether the IP address is obtained automatically
     */
    public boolean isDHCP() {
        return isDHCP;
    }

    /**
     * default gateway
     */
    public String getGateway() {
        return gateway;
    }

    /**
     * ip address
     */
    public String getIp() {
        return ip;
    }

    /**
     * subnet mask
     */
    public String getSubnetMask() {
        return subnetMask;
    }

    /**
     * Automatically allocate ip address
     */
    public ReaderIP setDHCP(boolean DHCP) {
        // Each setter returns this, so calls can be chained, e.g. new
        // ReaderIP().setDHCP(false).setIp(ip).
        isDHCP = DHCP;
        return this;
    }

    /**
     * dNS address
     */
    public ReaderIP setDns1(String dns1) {
        this.dns1 = dns1;
        return this;
    }

    /**
     * default gateway
     */
    public ReaderIP setGateway(String gateway) {
        this.gateway = gateway;
        return this;
    }

    /**
     * ip address
     */
    public ReaderIP setIp(String ip) {
        this.ip = ip;
        return this;
    }

    /**
     * subnet mask
     */
    public ReaderIP setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
        return this;
    }

    @Override
    public String toString() {
        // Null fields print as null inside the quotes, e.g. ip='null'.
        return "ReaderIP{" +
                "isDHCP=" + isDHCP +
                ", ip='" + ip + '\'' +
                ", gateway='" + gateway + '\'' +
                ", subnetMask='" + subnetMask + '\'' +
                ", dns1='" + dns1 + '\'' +
                '}';
    }
}
