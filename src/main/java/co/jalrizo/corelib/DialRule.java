package co.jalrizo.corelib;

import java.io.Serializable;

/**
 * A dial rule of an account: a number starting with match loses removePrefix and gains addPrefix.
 * The rules travel to the engine inside Profile.Rules.
 */
public class DialRule implements Serializable {
    static final long serialVersionUID = 1L;
    public String name = "";
    public String match = "";
    public String removePrefix = "";
    public String addPrefix = "";
}
