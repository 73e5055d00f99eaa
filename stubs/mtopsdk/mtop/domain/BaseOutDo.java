// Stand-in for the MTOP SDK's base of response objects.
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {
    public abstract Object getData();
}
