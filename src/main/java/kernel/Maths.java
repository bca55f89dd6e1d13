/*
 * Numeric toolkit for the simulation: physical constants, a fixed-precision number formatter,
 * uniform, Poisson and Gaussian random draws, angle and flux unit conversions, blackbody and
 * probability densities, and Bessel functions of integer order. Many of the formulas catch
 * exceptions and return the shared sentinel Maths.NaN, which here is negative infinity rather than
 * Double.NaN. The general-order Bessel routines build on the order-0 and order-1 ones. The
 * per-pixel flux conversions chain the plain flux conversions with the solid-angle conversion.
 */
package kernel;

import simulation.components.Filter;


public class Maths
{
 public final static double h      = 6.6260693e-34;
 public final static double c      = 2.99792458e8;
 public final static double k      = 1.380650524e-23;
 public final static double pi     = Math.PI;
 /**
  * Precomputed for the photon-count conversions, which divide by hc and multiply by the
  * wavelength.
  */
 public final static double hc     = h * c;
 /**
  * The error sentinel is negative infinity, so callers must compare against Maths.NaN and not use
  * Double.isNaN.
  */
 public final static double NaN    = Double.NEGATIVE_INFINITY;

 /**
  * Rounds to iNumber decimals and drops trailing zeros. -1 returns Java's raw text. Any other
  * count of zero or less returns an empty string, because text and puiss both stay empty.
  */
 public final static String toString( double value, int iNumber )
 {
  String text = "";
  String puiss = "";

  String test = (value + "").toLowerCase();
  if (iNumber==-1)
  { return test; }

  if ( iNumber > 0 )
  {
   // When Java's text uses an exponent, only the mantissa is rounded and the "e..." suffix is
   // added back at the end. For example, 1.5e-7 with 2 decimals gives 150, then "1.50", then
   // "1.5e-7".
   if ( test.indexOf("e") > -1 )
   {
    // Adding 0.49 and flooring rounds half-way cases down. 2.345 with 2 decimals gives
    // floor(234.99) = 234, so the result is "2.34".
    text = (long)Math.floor( Double.parseDouble( test.substring(0,test.indexOf("e")) ) * Math.pow(10.0,iNumber) + 0.49 ) + "";
    puiss = test.substring( test.indexOf("e") );
   }
   else
   {
    // 3.14159 with 2 decimals gives floor(314.649) = 314, so the result is "3.14". -3.14159 floors
    // to -314, so the result is "-3.14".
    text = (long)Math.floor( value * Math.pow(10.0,iNumber) + 0.49 ) + "";
   }

   // Left padding, after the sign, guarantees a digit before the point, e.g. "5" with 2 decimals
   // becomes "005" then "0.05", and "-5" becomes "-0.05".
   String sign = text.startsWith("-") ? "-" : "";
   text = text.substring(sign.length());
   while ( text.length()<iNumber+1 )
   { text = "0" + text; }

   // The point goes iNumber digits from the right. Padding guarantees at least one digit stays to
   // its left.
   int point = text.length()-iNumber;
   text = sign + text.substring(0,point) + "." + text.substring(point);

   // Zeros are stripped only after the point is inserted, so "2.50" becomes "2.5" and "3.00"
   // becomes "3", once the dangling point is also removed.
   while ( text.endsWith("0") )
   { text = text.substring(0,text.length()-1); }

   if ( text.endsWith(".") )
   { text = text.substring(0,text.length()-1); }
  }

  text += puiss;
  return text;
 }



 /**
  * Uniform in [dblMin, dblMax), because Math.random never returns 1.
  */
 public static final double randomDouble( double dblMin, double dblMax )
 { return (Math.random() * (dblMax-dblMin) + dblMin); }


 /**
  * Truncating the scaled value means that for non-negative ranges the result runs from iMin to
  * iMax-1. For example, (0, 3) gives 0, 1 or 2.
  */
 public static final int randomInt( int iMin, int iMax )
 { return (int)(Math.random() * (iMax-iMin) + iMin); }



 /**
  * Counts events in a unit interval by adding exponential gaps with rate l until the total passes
  * 1. l must be positive. Zero returns 0 at once, because the first gap is infinite.
  */
 public static int randomPoisson( double l )
 {
  int x = 0;
  double t = 0;

  while (true)
  {
   t = t - Math.log(Math.random())/l;
   if (t>1)
   { break; }

   ++x;
  }

  return x;
 }




 /**
  * Rejection sampling: draws uniformly within ±4·ro and accepts a value with probability equal to
  * its density over the peak density. Values beyond four ro are never produced.
  */
 public static double randomGaussMC( double ro )
 {

  double rnd = 0;
  // The density peaks at the mean, so gauss(0, 0, ro) bounds every density value the loop compares
  // against.
  double max = gauss ( 0, 0, ro );

  do
  {
   rnd = randomDouble( -4*ro, 4*ro );
  }
  while ( gauss ( (rnd<0?-rnd:rnd), 0, ro ) < randomDouble(0,max) );

  return rnd;
 }



 /**
  * R/D is the angle in radians, as a small-angle ratio with R and D in the same unit. Dividing by
  * the factor fromArcsecToRadian multiplies by converts it to arcseconds.
  */
 public final static double fromKpcToArcsec( double R, double D )
 { return ( R / D ) / 4.84813681109536e-06; }

 /**
  * Inverse of fromKpcToArcsec, using the same factor.
  */
 public final static double fromArcsecToKpc( double R, double D )
 { return ( R * D ) * 4.84813681109536e-06; }

 public final static double fromDegreeToRadian( double teta )
 { return ( teta * 0.017453292519943295 ); }

 public final static double fromRadianToDegree( double teta )
 { return ( teta * 57.29577951308232 ); }

 public final static double fromArcsecToRadian( double teta )
 { return ( teta * 4.84813681109536e-06 ); }

 public final static double fromRadianToArcsec( double teta )
 { return ( teta * 206264.80624709636 ); }

 /**
  * This factor is the square of the arcsec-to-radian factor, and the inverse below is the square
  * of the radian-to-arcsec factor.
  */
 public final static double fromArcsecSqToSteradian( double teta )
 { return ( teta * 2.3504430539097885e-11 ); }

 public final static double fromSteradianToArcsecSq( double teta )
 { return ( teta * 4.254517029615221e10 ); }

 /**
  * Turns a flux density in Jy into a detected count. It multiplies by exposure t, bandwidth dnu
  * and the aperture area, then divides by the energy per photon hc/λ at the filter centre.
  */
 public final static double fromJyToElec ( double flux, Filter flt, double t, double Dtel )
 {
  // Area of a circular aperture of diameter Dtel.
  double Atel      = Maths.pi * Dtel * Dtel / 4;
  // Converts the filter width from wavelength to frequency: dν = c·dλ/λ².
  double dnu       = Maths.c * flt.dlambdaInMeter() / ( flt.lambdaCenterInMeter() * flt.lambdaCenterInMeter() );
  return (  flux * 1e-26 * t * dnu * Atel * flt.lambdaCenterInMeter() / Maths.hc );
 }


 /**
  * Exact algebraic inverse of fromJyToElec, with every factor divided instead of multiplied.
  */
 public final static double fromElecToJy ( double flux, Filter flt, double t, double Dtel )
 {
  double Atel      = Maths.pi * Dtel * Dtel / 4;
  double dnu       = Maths.c * flt.dlambdaInMeter() / ( flt.lambdaCenterInMeter() * flt.lambdaCenterInMeter() );
  return (  flux / 1e-26 / t / dnu / Atel / flt.lambdaCenterInMeter() * Maths.hc );
 }



 /**
  * The flux is per steradian, so multiplying by the pixel's solid angle (pixRes² arcsec² converted
  * to sr) gives the count per pixel.
  */
 public final static double fromJyPerSteradToElecPerPixel ( double flux, Filter flt, double t, double Dtel, double pixRes )
 {
  return ( fromJyToElec ( flux, flt, t, Dtel ) * fromArcsecSqToSteradian ( pixRes*pixRes ) );
 }


 public final static double fromElecPerPixelToJyPerSterad ( double flux, Filter flt, double t, double Dtel, double pixRes )
 {
  return ( fromElecToJy ( flux, flt, t, Dtel ) / fromArcsecSqToSteradian ( pixRes*pixRes ) );
 }




 public final static double euclidianDistance( double x1, double y1, double x2, double y2 )
 {
  try
  { return Math.sqrt( (x2-x1)*(x2-x1) + (y2-y1)*(y2-y1) ); }
  catch( Exception e ) {}

  return 0;
 }


 /**
  * Rotates (x, y) by angle PAx in radians and divides the first rotated coordinate by Qx, giving
  * an elliptical radius. Qx = 1 gives plain distance. For example, x=2, y=0, PAx=0, Qx=2 gives 1.
  */
 public final static double axisymRay( double x, double y, double PAx, double Qx )
 {
  try
  { return Math.sqrt( Math.pow(x*Math.cos(PAx)+y*Math.sin(PAx),2)/Math.pow(Qx,2)
                      + Math.pow(y*Math.cos(PAx)-x*Math.sin(PAx),2) ); }
  catch( Exception e ) {}

  return 0;
 }












 /**
  * Base-10 log as a ratio of natural logs. The sentinel is passed through unchanged rather than
  * fed to Math.log.
  */
 public static final double log ( double value )
 {
  if ( value == Maths.NaN )
  { return value; }

  return Math.log(value)/Math.log(10);
 }

 public static final double ln ( double value )
 { return Math.log(value); }

 public static final double pow ( double base, double exponent )
 { return Math.pow ( base, exponent ); }





 /**
  * Frequency form: converts the wavelength to ν = c/λ, then evaluates 2hν³ / (c²(e^{hν/kT} − 1)).
  */
 public static final double planck( double lambda, double T )
 {
  try
  {
   double v = ( c / lambda );
   return ( 2 * h * Maths.pow(v,3) / ( Math.pow(c,2) * ( Math.exp ( h * v / (k*T) ) - 1 ) ) );

  }
  catch( Exception e ){}

  return Maths.NaN;
 }



 /**
  * Wavelength form using its own two constants rather than h, c and k. The λ^-5 expression is
  * divided by pi.
  */
 public static final double planck2( double lambda, double T )
 {
  try
  {
   double c1 = 3.741831e-16;
   double c2 = 0.0143879;
   return ( c1 * Math.pow(lambda,-5) / ( pi * ( Math.exp ( c2/(lambda*T) ) -1 ) ) );
  }
  catch( Exception e ){}

  return Maths.NaN;
 }






 /**
  * Normal density with mean mu and standard deviation ro.
  */
 public static double gauss( double x, double mu, double ro )
 {
  try
  { return Math.exp(-0.5*Math.pow((x-mu)/ro,2))/(ro*Math.sqrt(2*Math.PI));   }
  catch( Exception e ){}

  return Maths.NaN;
 }


 /**
  * Probability of exactly x events at mean lambda, using the double-valued factorial.
  */
 public static double poisson( int x, double lambda )
 {
  try
  { return ( Math.exp(-lambda) * Math.pow(lambda,x) / factorial(x) ); }
  catch( Exception e ){}

  return Maths.NaN;
 }




 /**
  * For |x| < 8, a ratio of two polynomials in x². Beyond that, an amplitude decaying as 1/√x times
  * a phase-shifted cosine and sine with polynomial corrections in (8/x)².
  */
 public final static double j0( double x )
 {
  double ax,z;
  double xx,y,ans,ans1,ans2;

  try
  {
   if ( (ax=Math.abs(x)) < 8.0 )
   {
    y = x*x;
    ans1 = 57568490574.0+y*(-13362590354.0+y*(651619640.7
      +y*(-11214424.18+y*(77392.33017+y*(-184.9052456)))));
    ans2 = 57568490411.0+y*(1029532985.0+y*(9494680.718
      +y*(59272.64853+y*(267.8532712+y*1.0))));
    ans = ans1/ans2;
   }
   else
   {
    z = 8.0/ax;
    y = z*z;
    xx = ax-0.785398164;
    ans1 = 1.0+y*(-0.1098628627e-2+y*(0.2734510407e-4
      +y*(-0.2073370639e-5+y*0.2093887211e-6)));
    ans2 = -0.1562499995e-1+y*(0.1430488765e-3
      +y*(-0.6911147651e-5+y*(0.7621095161e-6-y*0.934935152e-7)));
    ans=Math.sqrt(0.636619772/ax)*(Math.cos(xx)*ans1-z*Math.sin(xx)*ans2);
   }
  }
  catch( Exception e )
  { ans = Maths.NaN; }
  return ans;
 }


 /**
  * Odd function. The small-x branch is odd through its leading factor x, while the large-x branch
  * works on |x| and flips the sign afterwards.
  */
 public final static double j1( double x )
 {
  double ax,z;
  double xx,y,ans,ans1,ans2;

  try
  {
   if ( (ax=Math.abs(x)) < 8.0 )
   {
    y = x*x;
    ans1 = x*(72362614232.0+y*(-7895059235.0+y*(242396853.1
      +y*(-2972611.439+y*(15704.48260+y*(-30.16036606))))));
    ans2 = 144725228442.0+y*(2300535178.0+y*(18583304.74
      +y*(99447.43394+y*(376.9991397+y*1.0))));
    ans = ans1/ans2;
   }
   else
   {
    z = 8.0/ax;
    y = z*z;
    xx = ax-2.356194491;
    ans1 = 1.0+y*(0.183105e-2+y*(-0.3516396496e-4
      +y*(0.2457520174e-5+y*(-0.240337019e-6))));
    ans2 = 0.04687499995+y*(-0.2002690873e-3
      +y*(0.8449199096e-5+y*(-0.88228987e-6+y*0.105787412e-6)));
    ans = Math.sqrt(0.636619772/ax)*(Math.cos(xx)*ans1-z*Math.sin(xx)*ans2);
    if (x < 0.0)
    { ans = -ans; }
   }
  }
  catch( Exception e )
  { ans = Maths.NaN; }
  return ans;
 }


 /**
  * Orders 0 and 1 are delegated. Higher orders work on |x| and use the three-term recurrence
  * upward when |x| > n. Otherwise they recur downward from an even start order and normalise the
  * result.
  */
 public final static double jn( int n, double x )
 {
  int j,m,jsum;
  double ACC=40.0,BIGNO=1.0e10,BIGNI=1.0e-10;
  double ans,bj,bjm,bjp,sum,tox;

  try
  {
   if (n == 0) return j0(x);
   if (n == 1) return j1(x);

   ans = 0.0;
   double ax=Math.abs(x);
   if (ax == 0.0)
   { ans = 0.0; }
   else if (ax > n)
   {
    // Upward recurrence J_{j+1} = (2j/x)·J_j − J_{j-1}, seeded with j0 and j1. It is stable here
    // because |x| exceeds the order.
    tox = 2.0/ax;
    bjm = j0(ax);
    bj  = j1(ax);
    for (j=1;j<n;j++)
    {
     bjp = j*tox*bj-bjm;
     bjm = bj;
     bj  = bjp;
    }
    ans = bj;
   }
   else
   {
    tox = 2.0/ax;
    // Even start order above n. For example, n = 2 gives (int)√80 = 8, then 2·((2+8)/2) = 10.
    m = 2*((n+(int)Math.sqrt(ACC*n))/2);
    jsum = 0;
    bjp  = ans=sum=0.0;
    bj=1.0;
    for (j=m;j>0;j--)
    {
     bjm = j*tox*bj-bjp;
     bjp = bj;
     bj  = bjm;
     // Downward values grow quickly. Rescaling every tracked value together keeps the ratios
     // intact and avoids overflow.
     if ( Math.abs(bj) > BIGNO )
     {
      bj  *= BIGNI;
      bjp *= BIGNI;
      ans *= BIGNI;
      sum *= BIGNI;
     }
     // jsum toggles, so only every other order is added, the even orders. That sum feeds the
     // normalisation below.
     if (jsum != 0) sum += bj;
     jsum = 1-jsum;
     if (j == n) ans=bjp;
    }
    // Uses the identity J0 + 2ΣJ_{2k} = 1. bj now holds the scaled order-0 value, so dividing by
    // this sum turns the scaled ans into the true J_n.
    sum=2.0*sum-bj;
    ans /= sum;
   }
   // J_n is odd for odd n, so the sign is restored for negative x.
   return ( ( x < 0.0 && n%2 == 1)? -ans: ans );
  }
  catch( Exception e )
  { return Maths.NaN; }
 }




 /**
  * Defined only for positive x. The small-x branch adds a term in j0(x)·ln(x), so it depends on
  * j0.
  */
 public final static double y0( double x )
 {
  double z;
  double xx,y,ans,ans1,ans2;

  try
  {
   if ( x < 8.0 )
   {
    y=x*x;
    ans1 = -2957821389.0+y*(7062834065.0+y*(-512359803.6
      +y*(10879881.29+y*(-86327.92757+y*228.4622733))));
    ans2=40076544269.0+y*(745249964.8+y*(7189466.438
      +y*(47447.26470+y*(226.1030244+y*1.0))));
    ans=(ans1/ans2)+0.636619772*j0(x)*Math.log(x);
   }
   else
   {
    z = 8.0/x;
    y = z*z;
    xx = x-0.785398164;
    ans1 = 1.0+y*(-0.1098628627e-2+y*(0.2734510407e-4
      +y*(-0.2073370639e-5+y*0.2093887211e-6)));
    ans2 = -0.1562499995e-1+y*(0.1430488765e-3
      +y*(-0.6911147651e-5+y*(0.7621095161e-6
      +y*(-0.934945152e-7))));
    ans = Math.sqrt(0.636619772/x)*(Math.sin(xx)*ans1+z*Math.cos(xx)*ans2);
   }
  }
  catch(Exception e)
  { ans = Maths.NaN; }
  return ans;
 }


 public final static double y1( double x )
 {
  double z;
  double xx,y,ans,ans1,ans2;

  try
  {
   if ( x < 8.0 )
   {
    y = x*x;
    ans1 = x*(-0.4900604943e13+y*(0.1275274390e13
      +y*(-0.5153438139e11+y*(0.7349264551e9
      +y*(-0.4237922726e7+y*0.8511937935e4)))));
    ans2 = 0.2499580570e14+y*(0.4244419664e12
      +y*(0.3733650367e10+y*(0.2245904002e8
      +y*(0.1020426050e6+y*(0.3549632885e3+y)))));
    // The small-x form also subtracts a 1/x term, which dominates as x approaches 0.
    ans = (ans1/ans2)+0.636619772*(j1(x)*Math.log(x)-1.0/x);
   }
   else
   {
    z = 8.0/x;
    y = z*z;
    xx = x-2.356194491;
    ans1 = 1.0+y*(0.183105e-2+y*(-0.3516396496e-4
      +y*(0.2457520174e-5+y*(-0.240337019e-6))));
    ans2 = 0.04687499995+y*(-0.2002690873e-3
      +y*(0.8449199096e-5+y*(-0.88228987e-6
      +y*0.105787412e-6)));
    ans = Math.sqrt(0.636619772/x)*(Math.sin(xx)*ans1+z*Math.cos(xx)*ans2);
   }
  }
  catch(Exception e)
  { ans = Maths.NaN; }
  return ans;
 }




 /**
  * Builds higher orders by the upward recurrence Y_{j+1} = (2j/x)·Y_j − Y_{j-1} from y0 and y1.
  */
 public final static double yn( int n, double x )
 {
  double by,bym,byp,tox;

  try
  {
   if (n == 0) return y0(x);
   if (n == 1) return y1(x);

   tox=2.0/x;
   by=y1(x);
   bym=y0(x);
   for (int j=1;j<n;j++)
   {
    byp=j*tox*by-bym;
    bym=by;
    by=byp;
   }
  }
  catch(Exception e)
  { by = Maths.NaN; }
  return by;
 }







 /**
  * Counted in a double, so a large n loses precision instead of overflowing. Negative n returns 0.
  */
 public final static double factorial( int n )
 {
  double fact;

  try
  {
   if ( n < 0 ) { return 0; }
   if ( n < 2 ) { return 1; }

   // Starts at 2 and multiplies by 3 through n. For example, n = 5 gives 2·3·4·5 = 120.
   fact = 2;
   for ( int i=3; i<=n; i++)
   { fact *= i; }
  }
  catch(Exception e)
  { return Maths.NaN; }

  return fact;
 }




}
