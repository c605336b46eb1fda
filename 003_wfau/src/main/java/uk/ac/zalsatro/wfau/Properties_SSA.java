/*
 * A single lazily built instance whose constructor copies SSSCGIURL from SSA.properties on the
 * classpath into the static field; if loading fails, the field stays "DEFAULT".
 */
package uk.ac.zalsatro.wfau;

import java.io.InputStream;
import java.util.Properties;

public class Properties_SSA{

    private static Properties_SSA singletonObject;
    public static String SSSCGIURL = "DEFAULT";

    private Properties_SSA() {
        //Here you can initialize your singleton object.
        System.out.println("INIT...");

        try (InputStream inProp = this.getClass().getClassLoader().getResourceAsStream(
                    "SSA.properties")) {
            Properties props = new Properties();
            props.load(inProp);
            // An absent key sets the field to null rather than leaving "DEFAULT".
            SSSCGIURL = props.getProperty("SSSCGIURL");
        }
        catch (Exception e) {
        }
    }

    public static synchronized Properties_SSA getSingletonObject() {
        if (singletonObject == null) {
            singletonObject = new Properties_SSA();
        }

        return singletonObject;
    }

    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

}
