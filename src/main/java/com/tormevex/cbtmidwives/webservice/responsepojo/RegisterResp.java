package com.tormevex.cbtmidwives.webservice.responsepojo;

/**
 * Reply to a registration: the newly registered account, in the same shape as LoginResp.
 */
public class RegisterResp extends LoginResp {
}
