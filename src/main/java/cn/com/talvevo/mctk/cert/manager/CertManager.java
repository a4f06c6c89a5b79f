/*
 * Public entry class inheriting all RA and UMS certificate operations unchanged.
 */
package cn.com.talvevo.mctk.cert.manager;

public class CertManager extends CertManager373UMS {

}
