package com.bridato.syncdrive.android.model.nab.model;

import java.io.Serializable;

/** What the sign-up screens hand on to each other in the intent extra "sign_up_object_13_5". */
public class SignUpObject implements Serializable {

    private static final long serialVersionUID = 1L;
}
