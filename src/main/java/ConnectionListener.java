/**
 * Receives the outcome of an HttpRequest.
 */
public interface ConnectionListener
{
	public void onResponse();

	public void onError(Exception e);

	public boolean isCancelled();
}
