/*
 * Empty class with no members; it declares nothing beyond its name.
 */
package com.rscja.team.qcom.deviceapi;

public class UhfDevice {
}
