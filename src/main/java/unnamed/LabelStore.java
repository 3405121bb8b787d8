/*
 * Holds three labels in public static fields shared across the process, with a getter and setter
 * for each. The fields start null and can also be written directly because they are public.
 */
package unnamed;

public class LabelStore {
    public static String firstLabel;
    public static String secondLabel;
    public static String thirdLabel;

    public static String getFirstLabel() {
        return LabelStore.firstLabel;
    }

    public static void setFirstLabel(String label) {
        LabelStore.firstLabel = label;
    }

    public static String getSecondLabel() {
        return LabelStore.secondLabel;
    }

    public static void setSecondLabel(String label) {
        LabelStore.secondLabel = label;
    }

    public static String getThirdLabel() {
        return LabelStore.thirdLabel;
    }

    public static void setThirdLabel(String label) {
        LabelStore.thirdLabel = label;
    }
}
