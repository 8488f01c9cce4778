/*
 * Holds string event ids; AnalysisUtil.buildAnalysisBeans puts STEP_1_ID to STEP_4_ID, in that
 * order, into the str1 field of its four step records.
 */
package com.jalnoren.plugin.googlewebview.analysis;

public interface AnalysisConstants {
    interface EventIds {
        String EXTRA_ID_1 = "8229e519-34d7-45cb-beb9-a0852afcc3f1";
        String STEP_1_ID = "1E7AC8DD-0062-7957-463B-E7EAC520977A";
        String EXTRA_ID_2 = "98B3B996-7DA9-AA1B-D42C-FA2F65582021";
        String STEP_2_ID = "780082B0-5AE8-9B92-C19F-092AF0B508C2";
        String STEP_3_ID = "20E2E4CE-B590-8CB5-D873-4615EDD01C41";
        String STEP_4_ID = "20952F4C-B769-F5C8-3C0F-2D1FA37DA1E1";
    }

}
