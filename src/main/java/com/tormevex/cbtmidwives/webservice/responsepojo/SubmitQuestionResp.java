package com.tormevex.cbtmidwives.webservice.responsepojo;

/**
 * Reply to an answer submission: the next unanswered question, in the same shape as
 * GetQuestionResp.
 */
public class SubmitQuestionResp extends GetQuestionResp {
}
