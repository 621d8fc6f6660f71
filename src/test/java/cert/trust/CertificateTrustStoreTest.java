/*
 * Tests that CertificateTrustStore finds a stored CA by issuer name plus a signature check, and
 * that two stores compare equal by their contents.
 */
package cert.trust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

/** certs.pem holds a CA, a second CA with the same subject and another key, and a leaf of the first. */
public class CertificateTrustStoreTest {
    private final X509Certificate[] certs;

    public CertificateTrustStoreTest() throws Exception {
        // The certificates are read from certs.pem next to this class in file order, so indices 0,
        // 1 and 2 match the class comment.
        certs = CertificateFactory.getInstance("X.509")
                .generateCertificates(getClass().getResourceAsStream("certs.pem")).toArray(new X509Certificate[0]);
    }

    @Test
    public void findsTheStoredCaWhoseKeyVerifies() {
        X509Certificate ca = certs[0], otherKey = certs[1], leaf = certs[2];
        // Both CAs match the leaf's issuer name, so only the signature check can tell them apart.
        // The wrong-key CA is listed first, yet the real CA must be returned, and a CA is also
        // found as its own issuer.
        assertSame(ca, new CertificateTrustStore(otherKey, ca).findByIssuerAndSignature(leaf));
        assertSame(ca, new CertificateTrustStore(ca).findByIssuerAndSignature(ca));
        // A store that holds only the wrong-key CA, or nothing at all, gives null instead of a
        // match on the name alone.
        assertNull(new CertificateTrustStore(otherKey).findByIssuerAndSignature(leaf));
        assertNull(new CertificateTrustStore().findByIssuerAndSignature(leaf));
    }

    @Test
    public void equalityIsByContent() {
        // The order of certificates does not matter, and two stores with equal contents have equal
        // hashes.
        assertEquals(new CertificateTrustStore(certs[0], certs[2]), new CertificateTrustStore(certs[2], certs[0]));
        assertEquals(new CertificateTrustStore(certs[0]).hashCode(), new CertificateTrustStore(certs[0]).hashCode());
        assertNotEquals(new CertificateTrustStore(certs[0]), new CertificateTrustStore(certs[1]));
    }
}
