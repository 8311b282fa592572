/*
 * Subclasses the support-library FileProvider without changing its behaviour.
 */
package com.brivadex.hrms54;

public class FileProvider extends android.support.v4.content.FileProvider {
    public FileProvider() {
    }
}
