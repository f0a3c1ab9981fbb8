/*
 * Inherits all behaviour from the support library FileProvider without adding or overriding
 * anything.
 */
package com.example.vincenzo.yrordermanager.Utils;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
