/*
 * Pairs a macdress string with a checked flag; a new instance holds null and false until the
 * setters run.
 */
package com.lorlatix.lingan.domain;

public class AddPhoneBean {
        private String macdress;
        private boolean isChecked;

    public String getMacdress() {
        return macdress;
    }

    public void setMacdress(String macdress) {
        this.macdress = macdress;
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
