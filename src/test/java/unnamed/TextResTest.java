package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextResTest {

    // a sentence comes from the table with its {name} parameters filled in; an id the table lacks falls back
    // to its key without the di_/re_ prefix
    @Test
    public void sentencesComeFromTheTableOrFallBackToTheirKey() throws Exception {
        TextRes.load("# id=text\n2267={等级}级\\n上限\n".getBytes("UTF-8"));
        assertEquals("5级\n上限", TextRes.get(2267, "re_等级", new String[][] {{"等级", "5"}}));
        assertEquals("提示账号异常", TextRes.get(2022, "di_提示账号异常", null));
    }
}
