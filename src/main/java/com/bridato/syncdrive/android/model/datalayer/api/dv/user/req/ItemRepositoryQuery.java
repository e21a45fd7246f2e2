/*
 * Carries an endpoint string that the caller sets through setEndpoint.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dv.user.req;

public class ItemRepositoryQuery {

    private String endpoint;

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
