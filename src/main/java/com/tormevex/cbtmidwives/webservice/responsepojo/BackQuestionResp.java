package com.tormevex.cbtmidwives.webservice.responsepojo;

/**
 * An answered question reopened from its answer record, with the saved answer, in the same shape
 * as GetQuestionResp.
 */
public class BackQuestionResp extends GetQuestionResp {
}
