package com.elrovo.fashionmii.widget.rangebar;

/**
 * IRangeBarFormatter
 */
public interface IRangeBarFormatter {

    /**
     * Format value.
     *
     * @param value value
     * @return format value
     */
    String format(String value);
}
