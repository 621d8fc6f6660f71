/*
 * Empty class with no members; it declares nothing beyond its name.
 */
package com.rscja.team.qcom.rs232utils;

public class Rs232Port {
}
